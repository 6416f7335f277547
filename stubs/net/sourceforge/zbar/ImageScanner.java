/*
 * Stand-in for the ZBar library's scanner (its native code can't be had here): it decodes the
 * QR codes inside the image's crop by handing the grey frame on to ZXing.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

public class ImageScanner {
	private SymbolSet results = new SymbolSet();

	/** Returns the number of symbols found in the crop. */
	public int scanImage(Image image) {
		results = new SymbolSet();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width,
				image.height, image.cropX, image.cropY, image.cropWidth, image.cropHeight, false);
		try {
			for (Result result : new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)))) {
				results.add(new Symbol(result.getText()));
			}
		} catch (ReaderException e) {
			// no code in this frame
		}
		return results.size();
	}

	public SymbolSet getResults() {
		return results;
	}
}
