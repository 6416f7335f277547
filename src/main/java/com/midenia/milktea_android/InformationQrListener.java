/*
 * Click handler that, when the fragment has an informationCode, builds the message URL for it
 * through DownloadPaths and shows that URL as a QR code in a QRCodeViewerDialog. When the code is
 * null, nothing happens.
 */
package com.midenia.milktea_android;

import android.view.View;
import android.view.View.OnClickListener;

import com.midenia.common.DownloadPaths;

class InformationQrListener implements OnClickListener {
	final InformationFragment fragment;

	InformationQrListener(InformationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (null != this.fragment.informationCode) {
			String url = DownloadPaths.buildMessageUrl(this.fragment.self.getActivity(),
					this.fragment.informationCode);

			QRCodeViewerDialog dialog = new QRCodeViewerDialog(
					this.fragment.self.getActivity());
			// The content must be set before show(), because show() encodes whatever content is
			// set at that moment.
			dialog.setContent(url);
			dialog.show();
		}
	}
}
