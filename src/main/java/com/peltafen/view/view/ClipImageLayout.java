/*
 * Builds a square-crop editor from a ZoomImageView with a BorderView on top. Both fill the layout
 * and both take the crop square from clipRect(), which is computed from the outer layout's current
 * size. The image view keeps one Matrix: onLayout fits a new drawable so it covers the square,
 * pinch and drag gestures post scale and translation to the matrix, and applyMatrix clamps every
 * change. clip() renders the image view at layout size and cuts the square out, so it only works
 * after layout.
 */
package com.peltafen.view.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 头像裁剪：图片可双指缩放、拖动，中间正方形框（左右各留 20dp）内的部分由 clip() 截出
 */
public class ClipImageLayout extends RelativeLayout {
    /** 显示并可缩放、拖动的图片 */
    public ImageView mZoomImageView;
    private final int mHorizontalPadding;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontalPadding = (int) (20 * getResources().getDisplayMetrics().density);
        // The border view is added second, so its mask draws over the image. It is not clickable,
        // so touches fall through to the image view beneath it.
        mZoomImageView = new ZoomImageView(context);
        addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(new BorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private RectF clipRect() {
        // Example: a 1080 x 1920 layout with 60 px padding gives a 960 px square from (60, 480) to
        // (1020, 1440).
        float size = getWidth() - 2f * mHorizontalPadding;
        float top = (getHeight() - size) / 2;
        return new RectF(mHorizontalPadding, top, mHorizontalPadding + size, top + size);
    }

    /** 截取框内的图片 */
    public Bitmap clip() {
        // Draws the image view, with its matrix applied, at full layout size. A zero size, or a
        // layout shorter than the square (negative top), makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mZoomImageView.draw(new Canvas(bitmap));
        RectF r = clipRect();
        return Bitmap.createBitmap(bitmap, (int) r.left, (int) r.top, (int) r.width(), (int) r.height());
    }

    /** 框外半透明遮罩与白色边框 */
    private class BorderView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BorderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF r = clipRect();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#aa000000"));
            // The top and bottom bands span the full width, and the side bands fill only the space
            // between them, so no area is darkened twice.
            canvas.drawRect(0, 0, getWidth(), r.top, paint);
            canvas.drawRect(0, r.bottom, getWidth(), getHeight(), paint);
            canvas.drawRect(0, r.top, r.left, r.bottom, paint);
            canvas.drawRect(r.right, r.top, getWidth(), r.bottom, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);
            canvas.drawRect(r, paint);
        }
    }

    /** 图片初始铺满裁剪框并居中，之后可缩放、拖动，但始终盖满裁剪框 */
    private class ZoomImageView extends AppCompatImageView {
        private final Matrix matrix = new Matrix();
        private final ScaleGestureDetector scaleDetector;
        private float lastX, lastY;
        private boolean initialized;

        ZoomImageView(Context context) {
            super(context);
            // The MATRIX scale type is needed for setImageMatrix to take effect.
            setScaleType(ScaleType.MATRIX);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector d) {
                    matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                    applyMatrix();
                    return true;
                }
            });
        }

        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
            // Clearing the flag and requesting layout makes onLayout fit the new drawable again.
            initialized = false;
            requestLayout();
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            Drawable d = getDrawable();
            // Fits the image once per drawable and waits for a real width. Drawables without an
            // intrinsic size, such as plain colours, are left unfitted.
            if (initialized || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) return;
            RectF r = clipRect();
            // Cover scale example: a 2000 x 1000 image on a 960 square takes max(0.48, 0.96) =
            // 0.96, becomes 1920 x 960, and is centred in the view.
            float scale = Math.max(r.width() / d.getIntrinsicWidth(), r.height() / d.getIntrinsicHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - d.getIntrinsicWidth() * scale) / 2, (getHeight() - d.getIntrinsicHeight() * scale) / 2);
            initialized = true;
            applyMatrix();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            // A single-finger drag moves the image only while no pinch is running, so a pinch does
            // not also pan.
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                applyMatrix();
            }
            // When the first finger lifts and another stays down, index 1 reads the remaining
            // finger. The last point is saved on every event, including the down event, so the
            // next drag delta does not jump.
            int idx = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 && event.getPointerCount() > 1 ? 1 : 0;
            lastX = event.getX(idx);
            lastY = event.getY(idx);
            return true;
        }

        /** 缩放不小于铺满裁剪框，平移不露出框内空白 */
        private void applyMatrix() {
            Drawable d = getDrawable();
            if (d == null) return;
            RectF img = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(img);
            RectF r = clipRect();
            float minScale = Math.max(r.width() / img.width(), r.height() / img.height());
            // A value above 1 means the image is smaller than the square on some side. Scaling
            // about the square's centre and mapping the bounds again restores full coverage.
            if (minScale > 1) {
                matrix.postScale(minScale, minScale, r.centerX(), r.centerY());
                img.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                matrix.mapRect(img);
            }
            // Pulls back whichever edge lies inside the square. For example, an image left edge at
            // 100 with the square's left at 60 gives dx = -40.
            float dx = img.left > r.left ? r.left - img.left : img.right < r.right ? r.right - img.right : 0;
            float dy = img.top > r.top ? r.top - img.top : img.bottom < r.bottom ? r.bottom - img.bottom : 0;
            matrix.postTranslate(dx, dy);
            setImageMatrix(matrix);
        }
    }
}
