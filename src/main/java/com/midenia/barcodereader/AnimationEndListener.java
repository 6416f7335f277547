/*
 * Waits for the result overlay's scan-in animation to finish, then passes the fragment's
 * accumulated resultText to its ScanResultListener if one is set; start and repeat events are
 * ignored.
 */
package com.midenia.barcodereader;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {

    final PreviewFrameCallback previewCallback;

    AnimationEndListener(PreviewFrameCallback ref) {
        previewCallback = ref;
    }

    @Override public void onAnimationRepeat(Animation arg0) {
        //do nothing
    }
    @Override
    public void onAnimationStart(Animation animation) {
        //do nothing
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        //deliver the scan result
        if (previewCallback.fragment.resultListener != null) {
            previewCallback.fragment.resultListener.onScanResult(previewCallback.fragment.resultText.toString());
        }
    }
};
