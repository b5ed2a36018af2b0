/* Stand-in for zxing-lite 1.x fork util.CodeUtils (not served): QR creation and picture decoding done with the served com.google.zxing:core; only the members this app calls. */
package com.king.zxing.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public final class CodeUtils {

    /** Longest side a picture is decoded at; bigger pictures are subsampled on load. */
    private static final int MAX_DECODE_SIDE = 1600;

    private CodeUtils() {
    }

    /** A square black-on-white QR code of heightPix x heightPix pixels, or null if it cannot be encoded. */
    public static Bitmap createQRCode(String content, int heightPix) {
        if (content == null || content.isEmpty() || heightPix <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, heightPix, heightPix, hints);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                int row = y * w;
                for (int x = 0; x < w; x++) {
                    pixels[row + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /** Decodes the QR code / barcode in the picture file at bitmapPath; null when nothing is found. */
    public static String parseCode(String bitmapPath) {
        Bitmap bitmap = loadBitmap(bitmapPath);
        if (bitmap == null) {
            return null;
        }
        Result result = decode(bitmap);
        return result == null ? null : result.getText();
    }

    private static Bitmap loadBitmap(String path) {
        if (path == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int side = Math.max(bounds.outWidth, bounds.outHeight);
            if (side <= 0) {
                return null;
            }
            int sample = 1;
            while (side / sample > MAX_DECODE_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable t) {
            return null;
        }
    }

    /** Decodes a code from a picture (also used by the ScanKit stand-in); null when none is found. */
    public static Result decode(Bitmap bitmap) {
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
                // try the inverted picture
            } finally {
                reader.reset();
            }
        }
        return null;
    }
}
