/*
 * After every autofocus attempt, successful or not, schedules AutoFocusRunnable one second later
 * on the fragment's handler, forming a refocus loop.
 */
package com.midenia.barcodereader;

import android.hardware.Camera;

class AutoFocusHandler implements Camera.AutoFocusCallback {

    final CameraFragment fragment;

    AutoFocusHandler(CameraFragment ref) {
        fragment = ref;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        //delay
        fragment.handler.postDelayed(fragment.autoFocusRunnable, 1000L);
    }
}
