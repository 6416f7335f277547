package com.midenia.milktea_android.scan;

import com.midenia.network.ResultCallback;

/**
 * Returns to the history tab once the open-link dialog closes, whether or not it succeeded.
 */
class ScanResultListener implements ResultCallback {

    final ScanHandler scanHandler;

    ScanResultListener(ScanHandler scanHandler) {
        this.scanHandler = scanHandler;
    }

    @Override
    public void onResultClosed(boolean success) {

        scanHandler.tabHost.showHistoryTab();
    }

}
