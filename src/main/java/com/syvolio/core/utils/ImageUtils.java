/*
 * Saves bitmaps as PNG files on external storage and renders views into bitmaps. Both save methods
 * write a file named from the current time, skip the write if that file already exists or storage
 * is not mounted, and then broadcast a media scan request for it; one reports a message string,
 * the other the file's Uri or null. loadView inflates a layout off screen, and loadBitmap(View)
 * measures it at its declared size and returns its drawing cache. The ScrollView variant draws the
 * full content height onto a new canvas.
 */
package com.syvolio.core.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.content.FileProvider;

import com.peltafen.common.GlobalApplication;
import com.peltafen.utils.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    public static String saveBitmapToPhoto(Context context, Bitmap photoBitmap) {
        // The name comes from the current millisecond, e.g. 123 gives mm_123.png; a second call in
        // the same millisecond finds the file present and falls through to the failure message.
        String fullFileName = "mm_" +System.currentTimeMillis() + ".png";
        // The directory comes from the application context; the passed context is only used for
        // the broadcast.
        File dirFile = FileUtils.getCarmerPath(GlobalApplication.getContext());
        File photoFile = new File(dirFile, fullFileName);
        //检测图片是否存在
        if (!photoFile.exists()) {
            try {
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    return "不能读取到SD卡";
                }
                // Quality 100 is ignored because PNG is lossless; any FileNotFoundException or
                // IOException is printed and control reaches the failure message.
                FileOutputStream outputStream = new FileOutputStream(photoFile);
                photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.flush();
                outputStream.close();

                // Asks the media scanner to index the new file through a file Uri so it shows up
                // in galleries.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(photoFile.getPath());
                Uri uri = Uri.fromFile(file);
                intent.setData(uri);
                context.sendBroadcast(intent);
                return "保存成功";
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return "保存失败";
    }

    public static Uri saveBitmapToSdCard(Context context, Bitmap photoBitmap) {
        // mkdir creates only the last directory, so this relies on the storage root already
        // existing.
        String rootPath = Environment.getExternalStorageDirectory() + "/image/";
        File pathFile = new File(rootPath);
        if (!pathFile.exists())
            pathFile.mkdir();

        String filePre = "mm_" + System.currentTimeMillis();
        String filePath = rootPath +  filePre + ".png";

        File myCaptureFile = new File(filePath);
        Uri MyCaptureFileUri = null;
        if (myCaptureFile.exists())
            return MyCaptureFileUri;

        try {
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                return MyCaptureFileUri;

            FileOutputStream fileOutputStream = new FileOutputStream(myCaptureFile);
            photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N on, the Uri comes from FileProvider, whose authority string must
                // match the provider the app registers; earlier releases use a plain file Uri.
                MyCaptureFileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", myCaptureFile);
            } else {
                MyCaptureFileUri = Uri.fromFile(myCaptureFile);
            }
            intent.setData(MyCaptureFileUri);
            context.sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The Uri is assigned only after the PNG is written, so null means the name clashed,
        // storage was unmounted or writing threw.
        return MyCaptureFileUri;
    }


    /**
     * 获取view的截图
     */
    public static Bitmap getCacheBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap = null;
        if (drawingCache != null) {
            drawingCache.setConfig(Bitmap.Config.ARGB_8888);
            // createBitmap copies the cache so the result survives turning the cache off below;
            // when the cache is null the method returns null and the cache stays enabled.
            bitmap = Bitmap.createBitmap(drawingCache);
            bitmap.setConfig(Bitmap.Config.ARGB_8888);
            view.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    public static View loadView(Context context, int layoutId) {
        if (context == null || layoutId <= 0) {
            return null;
        }
        LayoutInflater mInflater = LayoutInflater.from(context);
        FrameLayout contentView = new FrameLayout(context);
        // Inflating against a throwaway FrameLayout without attaching keeps the root's
        // layout_width and layout_height as layout params, which loadBitmap(View) reads.
        View view = mInflater.inflate(layoutId, contentView, false);
        return view;
    }

    public static Bitmap loadBitmap(Context context, int layoutId) {
        if (context == null || layoutId <= 0) {
            return null;
        }
        View view = loadView(context, layoutId);
        return loadBitmap(view);
    }

    public static Bitmap loadBitmap(View view) {
        // Measures at exactly the root's declared sizes, so the layout needs fixed pixel
        // dimensions; e.g. 300 by 200 lays the view out from 0,0 to 300,200.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(view.getLayoutParams().height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());
        // 设置缓存
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    public static Bitmap loadBitmapScrollView(View decorView, ScrollView view, int layoutBg) {
        decorView.measure(View.MeasureSpec.makeMeasureSpec(decorView.getLayoutParams().width, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(decorView.getLayoutParams().height, View.MeasureSpec.UNSPECIFIED));
        decorView.layout(0, 0, decorView.getMeasuredWidth(), decorView.getMeasuredHeight());
        int h = 0;
        Bitmap bitmap;
        // Adds the laid-out heights of the ScrollView's children, so the view must already have
        // been laid out; each child also gets the given background for the capture.
        for (int i = 0; i < view.getChildCount(); i++) {
            h += view.getChildAt(i).getHeight();
            view.getChildAt(i).setBackgroundResource(layoutBg);
        }
        if (h <= 0) {
            return null;
        }
        // A 1080-wide view with 2400 px of content allocates 1080 × 2400 × 4 bytes, about 10.4 MB.
        bitmap = Bitmap.createBitmap(view.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
