/*
 * Renders a string as a QR code bitmap. ZXing's QRCodeWriter builds a BitMatrix, and each set
 * module becomes a black pixel. A WriterException from the encoder passes straight to the caller.
 */
package com.midenia.common;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QrCodeWriter
{
  public Bitmap encode(String contents, int requestedWidth, int requestedHeight)
    throws WriterException
  {
    BitMatrix matrix = new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, requestedWidth, requestedHeight);
    // The size is read back from the matrix instead of using the requested values, because the two
    // can differ.
    int width = matrix.getWidth();
    int height = matrix.getHeight();
    // The array starts at 0, which is fully transparent in ARGB, so unset modules come out
    // transparent rather than white.
    int[] pixels = new int[width * height];
    for (int y = 0; y < height; y++)
    {
      int offset = y * width;
      for (int x = 0; x < width; x++)
        if (matrix.get(x, y))
          pixels[(offset + x)] = Color.BLACK;
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    return bitmap;
  }
}
