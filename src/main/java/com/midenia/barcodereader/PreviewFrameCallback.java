/*
 * Scans each camera preview frame for barcodes inside the viewfinder's crop rectangle. On the
 * first hit it stops the preview, gathers the text of every decoded symbol into the fragment's
 * resultText, and plays the result overlay animation; its AnimationEndListener then delivers the
 * text.
 */
package com.midenia.barcodereader;

import android.hardware.Camera;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.UnsupportedEncodingException;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

class PreviewFrameCallback implements Camera.PreviewCallback {

    final CameraFragment fragment;

    PreviewFrameCallback(CameraFragment ref) {
        fragment = ref;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {

        Camera.Size size = fragment.camera.getParameters().getPreviewSize();

        // The preview buffer is landscape, so the crop axes swap: cropTop becomes x and cropLeft
        // becomes y; with a 1280x720 preview and the fragment's example this scans x 388, y 108,
        // 504x504.
        Image barcode = new Image(size.width, size.height, "Y800");
        barcode.setData(data);
        //note: crop with landscape value
        barcode.setCrop(fragment.cropTop, fragment.cropLeft, fragment.cropHeight, fragment.cropWidth);

        int result = fragment.scanner.scanImage(barcode);

        // scanImage returns the number of symbols found; any non-zero count ends scanning, and
        // removing the callback and stopping the preview keep later frames from being rescanned.
        if (result != 0) {
            fragment.scanning = false;
            fragment.scanned = true;
            fragment.camera.setPreviewCallback(null);
            fragment.camera.stopPreview();
            fragment.resultText = new StringBuilder();

            SymbolSet syms = fragment.scanner.getResults();


            for (Symbol sym : syms) {


                byte[] bytes = sym.getDataBytes();
                try {
                    // Only when the first byte is 0xe8 are the bytes replaced by the decoded
                    // string re-encoded as sjis; new String then decodes them with the platform
                    // default charset.
                    if (bytes[0] == (byte) 0xe8) {
                        bytes = sym.getData().getBytes("sjis");
                    }
                } catch (UnsupportedEncodingException e) {

                    e.printStackTrace();
                }
                fragment.resultText.append(new String(bytes));

            }

            Animation animator = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.anim_step_scan_in);
            fragment.resultOverlay.setVisibility(View.VISIBLE);
            fragment.resultOverlay.startAnimation(animator);

            animator.setAnimationListener(new AnimationEndListener(this));
        }
    }

}
