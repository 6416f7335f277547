/*
 * Hosts a portrait barcode scanner. It opens the device camera, puts a CameraView inside the
 * viewfinder layout, and sizes four mask views around a centred square focus frame. CameraView
 * calls layoutViewfinder once it has chosen the preview size; that call also turns the square into
 * a crop rectangle in preview pixels. PreviewFrameCallback scans cropped frames with the shared
 * ImageScanner. AutoFocusHandler and AutoFocusRunnable keep refocusing through handler while
 * scanning is true, and AnimationEndListener passes resultText to resultListener. These helpers
 * read and write this fragment's package-private fields directly, so those fields are their shared
 * state.
 */
package com.midenia.barcodereader;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.sourceforge.zbar.ImageScanner;

public class CameraFragment extends Fragment {

    private static final String DBG = "DBG";

    private FrameLayout topMask;
    private FrameLayout leftMask;
    private FrameLayout focusFrame;
    FrameLayout resultOverlay;
    private FrameLayout rightMask;
    private FrameLayout bottomMask;

    /**
     * PreviewFrameCallback fills this with the text of every decoded symbol, and
     * AnimationEndListener reads it when the result animation ends.
     */
    StringBuilder resultText;
    /**
     * May stay null, in which case a decoded result is shown but never delivered.
     */
    ScanResultListener resultListener = null;
    public void setResultListener(ScanResultListener listener) {
        resultListener = listener;
    }


    /**
     * Both must be set before the view is created; onCreateView falls back to the camera_title
     * string when title is null.
     */
    private String hint;
    private String title;
    public void setTitleText(String text) {
        title = text;
    }
    public void setHintText(String text) {
        hint = text;
    }

    /**
     * scanning gates the autofocus loop and is cleared on a hit or on release; scanned is set only
     * when a symbol was decoded.
     */
    boolean scanned = false;
    boolean scanning = true;
    Handler handler;
    ImageScanner scanner = new ImageScanner();
    private Camera.PreviewCallback previewCallback;
    Camera.AutoFocusCallback autoFocusCallback;
    Runnable autoFocusRunnable;
    private CameraView cameraView;
    Camera camera;
    private View rootView;
    FrameLayout layoutViewfinder;

    static {
        // Loads the native iconv library when the class initializes, before any instance creates
        // its ImageScanner.
        System.loadLibrary("iconv");
    }

    public CameraFragment() {
        // All three callbacks hold this fragment and read its fields, so they are built once here
        // and handed to the camera later.
        autoFocusCallback = new AutoFocusHandler(this);
        autoFocusRunnable = new AutoFocusRunnable(this);
        previewCallback = new PreviewFrameCallback(this);
    }

    /** Check if this device has a camera */
    private boolean checkCameraFeature(Context context){
        // Shows a long toast and returns false when the package manager reports no camera feature.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            // no camera on this device
            Toast.makeText(context, "在您的手机上找不到摄像设备，此功能不可用-_-", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    private Camera openCamera() {

        // Check that this device actually has a camera
        Camera c = null;
        // Returns null when the feature is missing or Camera.open throws (for example, when the
        // camera is in use); onResume then leaves the screen.
        if (checkCameraFeature(getActivity()))
        {
            try {
                c = Camera.open();
            } catch (Exception e){
                // Camera is not available (in use or does not exist)
                Log.d(DBG, "MainActivity/getCameraInstance error: " + e.getMessage());
            }
        }
        return c;
    }

    /** Stop scanning and release the camera */
    private void releaseCamera() {

        if (camera != null) {

            // Clearing scanning first stops a pending AutoFocusRunnable from calling autoFocus,
            // and the preview callback is detached before release so no frame arrives for a
            // released camera.
            scanning = false;
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;

            Log.i("Debug", "release camera");
        }
    }

    /** layout the viewfinder */
    public void layoutViewfinder() {

        int viewfinderWidth = layoutViewfinder.getWidth();
        int viewfinderHeight = layoutViewfinder.getHeight();
        // Called from CameraView.surfaceChanged after the preview size is set, so getPreviewSize
        // returns the chosen size; the camera and mask views must already exist.
        Camera.Size cameraSize = camera.getParameters().getPreviewSize();

        // Example: a 1080x1920 viewfinder gives a 756 square with 582 above and below and 162 on
        // each side; any odd leftover pixel goes to the bottom and right.
        int squareLength = (int)(Math.min(viewfinderWidth, viewfinderHeight) * 0.7);

        int topLength = (viewfinderHeight - squareLength)/2;
        int bottomLength = viewfinderHeight - topLength - squareLength;
        int leftLength = (viewfinderWidth - squareLength)/2;
        int rightLength = viewfinderWidth - leftLength - squareLength;

        //the cameraSize.height is landscape width
        cropLeft = cameraSize.height * leftLength / viewfinderWidth;
        // Screen x maps to preview height and screen y to preview width because the landscape
        // preview is shown rotated; with a 1280x720 preview the example above gives cropLeft 108,
        // cropTop 388 and a 504x504 crop.
        cropTop = cameraSize.width * topLength / viewfinderHeight;
        cropWidth = cameraSize.height * squareLength / viewfinderWidth;
        cropHeight = cameraSize.width * squareLength / viewfinderHeight;

        FrameLayout.LayoutParams topMaskLayoutParams = (FrameLayout.LayoutParams)topMask.getLayoutParams();
        topMaskLayoutParams.height = topLength;
        topMask.setLayoutParams(topMaskLayoutParams);

        FrameLayout.LayoutParams leftMaskLayoutParams = (FrameLayout.LayoutParams)leftMask.getLayoutParams();
        leftMaskLayoutParams.width = leftLength;
        leftMaskLayoutParams.height = squareLength;
        leftMaskLayoutParams.topMargin = topLength;
        leftMask.setLayoutParams(leftMaskLayoutParams);

        // The same params object is also given to resultOverlay, so the overlay always covers
        // exactly the focus frame.
        FrameLayout.LayoutParams focusFrameLayoutParams = (FrameLayout.LayoutParams)focusFrame.getLayoutParams();
        focusFrameLayoutParams.width = squareLength;
        focusFrameLayoutParams.height = squareLength;
        focusFrameLayoutParams.topMargin = topLength;
        focusFrameLayoutParams.leftMargin = leftLength;
        focusFrame.setLayoutParams(focusFrameLayoutParams);
        resultOverlay.setLayoutParams(focusFrameLayoutParams);

        FrameLayout.LayoutParams rightMaskLayoutParams = (FrameLayout.LayoutParams)rightMask.getLayoutParams();
        rightMaskLayoutParams.width = rightLength;
        rightMaskLayoutParams.height = squareLength;
        rightMaskLayoutParams.topMargin = topLength;
        rightMaskLayoutParams.leftMargin = leftLength + squareLength;
        rightMask.setLayoutParams(rightMaskLayoutParams);

        FrameLayout.LayoutParams bottomMaskLayoutParams = (FrameLayout.LayoutParams)bottomMask.getLayoutParams();
        bottomMaskLayoutParams.height = bottomLength;
        bottomMaskLayoutParams.topMargin = topLength + squareLength;
        bottomMask.setLayoutParams(bottomMaskLayoutParams);
    }

    /**
     * Crop rectangle in portrait orientation but in preview-pixel units; PreviewFrameCallback
     * swaps the axes when applying it to the landscape image.
     */
    int cropLeft;
    int cropTop;
    int cropWidth;
    int cropHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_camera, container, false);

        //force screen orientation
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Created on the main thread, so the delayed autofocus runnable posted by AutoFocusHandler
        // runs there.
        handler = new Handler();
        // May be null; CameraView still receives the reference, and onResume backs out in that
        // case.
        camera = openCamera();

        layoutViewfinder = (FrameLayout)rootView.findViewById(R.id.layout_viewfinder);
        cameraView = new CameraView(getActivity(), camera, this, previewCallback, autoFocusCallback);
        layoutViewfinder.addView(cameraView);

        TextView tv = (TextView) rootView.findViewById(R.id.title_text);
        if (title != null) {
            tv.setText(title);
        } else {
            tv.setText(R.string.camera_title);
        }

        topMask = (FrameLayout)rootView.findViewById(R.id.top_mask);
        leftMask = (FrameLayout)rootView.findViewById(R.id.left_mask);
        resultOverlay = (FrameLayout)rootView.findViewById(R.id.result_overlay);
        focusFrame = (FrameLayout)rootView.findViewById(R.id.focus_frame);
        rightMask = (FrameLayout)rootView.findViewById(R.id.right_mask);
        bottomMask = (FrameLayout)rootView.findViewById(R.id.bottom_mask);

        // The hint text view lives inside the top mask, so it is looked up there.
        TextView hintText = (TextView)topMask.findViewById(R.id.hint_text);
        hintText.setText(hint);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing here frees the camera whenever the screen is paused.
        releaseCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera is opened only in onCreateView, so a missing camera, or one already released
        // by onPause, makes the fragment close its screen instead of showing a dead preview.
        if(camera == null){
            getActivity().finish();
        }
    }

}
