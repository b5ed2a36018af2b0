/* Stand-in for zxing-lite 1.x fork camera.open.OpenCamera (not served): holder for an android.hardware.Camera; only the members this app calls. */
package com.king.zxing.camera.open;

@SuppressWarnings("deprecation")
public final class OpenCamera {

    private final int index;
    private final android.hardware.Camera camera;

    public OpenCamera(int index, android.hardware.Camera camera) {
        this.index = index;
        this.camera = camera;
    }

    public android.hardware.Camera getCamera() {
        return camera;
    }

    public int getIndex() {
        return index;
    }
}
