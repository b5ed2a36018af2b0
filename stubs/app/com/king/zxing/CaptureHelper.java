/* Stand-in for zxing-lite 1.x fork CaptureHelper (not served): there is no camera here, so it only keeps its settings and callback; only the members this app calls. */
package com.king.zxing;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.king.zxing.camera.CameraManager;

/**
 * Stores the scanner settings and the callback, but opens no camera, decodes nothing and never
 * calls the callback.
 */
public class CaptureHelper {

    private final Activity activity;
    private final SurfaceView surfaceView;
    private final ViewfinderView viewfinderView;
    private final View ivTorch;
    private final CameraManager cameraManager;

    private OnCaptureCallback onCaptureCallback;
    private boolean playBeep;
    private boolean continuousScan;
    private boolean autoRestartPreviewAndDecode;
    private int framingRectVerticalOffset;
    private boolean fullScreenScan;
    private boolean supportAutoZoom = true;
    private boolean supportZoom = true;
    private boolean resumed;

    public CaptureHelper(Activity activity, SurfaceView surfaceView, ViewfinderView viewfinderView, View ivTorch) {
        this.activity = activity;
        this.surfaceView = surfaceView;
        this.viewfinderView = viewfinderView;
        this.ivTorch = ivTorch;
        this.cameraManager = new CameraManager(activity);
    }

    public CaptureHelper setOnCaptureCallback(OnCaptureCallback callback) {
        this.onCaptureCallback = callback;
        return this;
    }

    public OnCaptureCallback getOnCaptureCallback() {
        return onCaptureCallback;
    }

    public CaptureHelper playBeep(boolean playBeep) {
        this.playBeep = playBeep;
        return this;
    }

    public CaptureHelper continuousScan(boolean continuousScan) {
        this.continuousScan = continuousScan;
        return this;
    }

    public CaptureHelper autoRestartPreviewAndDecode(boolean autoRestart) {
        this.autoRestartPreviewAndDecode = autoRestart;
        return this;
    }

    public CaptureHelper framingRectVerticalOffset(int offset) {
        this.framingRectVerticalOffset = offset;
        return this;
    }

    public CaptureHelper fullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
        return this;
    }

    public CaptureHelper supportAutoZoom(boolean supportAutoZoom) {
        this.supportAutoZoom = supportAutoZoom;
        return this;
    }

    public CaptureHelper supportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
        return this;
    }

    public void onCreate() {
    }

    /**
     * The library opens the camera and starts decoding here, but this stub only sets a flag.
     */
    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
        cameraManager.setTorch(false);
    }

    /** The fork's pause that keeps the surface; same as onPause here. */
    public void myOnPause() {
        onPause();
    }

    public void onDestroy() {
        resumed = false;
    }

    /**
     * This always returns false here, while the library handles pinch zoom when supportZoom is on.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void restartPreviewAndDecode() {
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }
}
