/* Stand-in for zxing-lite 1.x fork camera.CameraManager (not served): there is no camera here, so no camera is ever opened; only the members this app calls. */
package com.king.zxing.camera;

import android.content.Context;

import com.king.zxing.camera.open.OpenCamera;

public class CameraManager {

    private final Context context;
    private boolean torch;

    public CameraManager(Context context) {
        this.context = context;
    }

    /** Remembers the wanted torch state; there is no camera to light. */
    public void setTorch(boolean newSetting) {
        this.torch = newSetting;
    }

    public boolean isTorch() {
        return torch;
    }

    /** No camera is opened here, so this is always null. */
    public OpenCamera getOpenCamera() {
        return null;
    }
}
