/*
 * Dialog that shows a string as a QR code image. The string set through setContent is encoded into
 * a 400 by 400 bitmap only when show() runs. If encoding throws a WriterException, the stack trace
 * is printed and the dialog is not shown. Tapping outside the dialog closes it.
 */
package com.midenia.milktea_android;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.midenia.common.QrCodeWriter;

public class QRCodeViewerDialog extends Dialog {
	private View contentView = null;
	private String content = null;

	public QRCodeViewerDialog(Context context) {
		super(context, R.style.qr_dialog);
		contentView = LayoutInflater.from(context).inflate(
				R.layout.qr_code_viewer, null);
		// The layout is attached in the constructor so that show() can find iv_qr_code.
		this.setContentView(contentView);
		this.setCanceledOnTouchOutside(true);
	}

	public void setContent(String text) {
		this.content = text;
	}

	@Override
	public void show() {
		try {
			QrCodeWriter writer = new QrCodeWriter();
			Bitmap bitmap = writer.encode(content, 400, 400);
			ImageView imageView = (ImageView) this
					.findViewById(R.id.iv_qr_code);
			imageView.setImageBitmap(bitmap);
			super.show();
		} catch (com.google.zxing.WriterException e) {
			e.printStackTrace();
		}
	}
}
