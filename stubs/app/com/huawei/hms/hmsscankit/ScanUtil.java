/* Stand-in for Huawei HMS ScanKit ScanUtil (not served): HMS Core is not available here, so bitmaps are decoded with the served com.google.zxing:core; only the members this app calls. */
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.EnumMap;
import java.util.Map;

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
            Result result = decode(src);
            if (result == null && src != bitmap) {
                result = decode(bitmap);
            }
            if (result == null || result.getText() == null) {
                return new HmsScan[0];
            }
            return new HmsScan[]{new HmsScan(result.getText(), result.getText())};
        } catch (Throwable t) {
            return new HmsScan[0];
        }
    }

    private static Result decode(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        LuminanceSource source = new RGBLuminanceSource(w, h, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);

        LuminanceSource[] sources = {source, source.invert()};
        for (LuminanceSource s : sources) {
            try {
                return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(s)));
            } catch (Exception ignored) {
                // try the next binarizer
            } finally {
                reader.reset();
            }
            try {
                return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(s)));
            } catch (Exception ignored) {
                // try the inverted bitmap
            } finally {
                reader.reset();
            }
        }
        return null;
    }
}
