/* Stand-in for Huawei HMS ScanKit ScanUtil (not served): HMS Core is not available here, so bitmaps are decoded with the served com.google.zxing:core; only the members this app calls. */
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.king.zxing.util.CodeUtils;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;


public class ScanUtil {

    /** Longest side a bitmap is decoded at; bigger ones are scaled down first. */
    private static final int MAX_DECODE_SIDE = 1600;

    private ScanUtil() {
    }

    /** The codes found in bitmap (at most one here); an empty array when nothing decodes. */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        if (bitmap == null || bitmap.isRecycled()) {
            return new HmsScan[0];
        }
        try {
            Bitmap src = bitmap;
            int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (side > MAX_DECODE_SIDE) {
                float scale = (float) MAX_DECODE_SIDE / side;
                src = Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            Result result = CodeUtils.decode(src);
            if (result == null && src != bitmap) {
                result = CodeUtils.decode(bitmap);
            }
            if (result == null || result.getText() == null) {
                return new HmsScan[0];
            }
            return new HmsScan[]{new HmsScan(result.getText(), result.getText())};
        } catch (Throwable t) {
            return new HmsScan[0];
        }
    }
}
