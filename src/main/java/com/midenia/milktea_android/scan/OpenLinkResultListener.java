/*
 * Callback for ScanHandler's open-link dialog that switches the tab host to the history tab,
 * ignoring the success flag.
 */
package com.midenia.milktea_android.scan;

import com.midenia.common.DialogResultListener;

class OpenLinkResultListener implements DialogResultListener {

    final ScanHandler scanHandler;

    OpenLinkResultListener(ScanHandler scanHandler) {
        this.scanHandler = scanHandler;
    }

    @Override
    public void onResult(boolean success) {

        scanHandler.tabHost.showHistoryTab();
    }

}
