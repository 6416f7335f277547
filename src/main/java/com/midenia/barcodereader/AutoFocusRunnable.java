/*
 * Starts another autofocus with the shared callback while scanning is true, so the loop ends once
 * scanning clears.
 */
package com.midenia.barcodereader;

class AutoFocusRunnable implements Runnable {

    final CameraFragment fragment;

    AutoFocusRunnable(CameraFragment ref) {
        fragment = ref;
    }

    @Override
    public void run() {
        if (fragment.scanning) {
            fragment.camera.autoFocus(fragment.autoFocusCallback);
        }
    }
}
