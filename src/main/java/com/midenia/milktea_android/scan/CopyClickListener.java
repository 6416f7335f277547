/*
 * Copy button for ScanHandler's result dialog: puts the handler's scannedText on the clipboard,
 * shows a short toast, dismisses the dialog and pops the current fragment.
 */
package com.midenia.milktea_android.scan;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.midenia.milktea_android.R;

class CopyClickListener implements  DialogInterface.OnClickListener {

    final ScanHandler scanHandler;

    CopyClickListener(ScanHandler scanHandler) {
        this.scanHandler = scanHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClipboardManager cmb = (ClipboardManager) scanHandler.tabHost
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads scannedText at click time; showResultDialog sets it before the dialog appears.
        cmb.setText(scanHandler.scannedText);
        Toast.makeText(scanHandler.tabHost, R.string.copy_finished, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
        scanHandler.tabHost.popFragment();
    }

}
