/*
 * Cancel button for ScanHandler's result dialog: dismisses the dialog, then pops the current
 * fragment off the handler's tabHost.
 */
package com.midenia.milktea_android.scan;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final ScanHandler scanHandler;

    CancelClickListener(ScanHandler scanHandler) {
        this.scanHandler = scanHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        scanHandler.tabHost.popFragment();
    }

}
