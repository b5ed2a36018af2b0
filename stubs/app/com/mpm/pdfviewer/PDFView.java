/* Stand-in for com.mpm.pdfviewer.PDFView (not served): a plain View that renders the current page with android.graphics.pdf.PdfRenderer; only the members this app calls. */
package com.mpm.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;

import com.mpm.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;

public class PDFView extends View {

    private File file;
    private int pageCount;
    private int currentPage;
    private boolean autoSpacing;
    private Bitmap pageBitmap;
    private final Rect dst = new Rect();

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PDFView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Shows the given page (clamped to the document). */
    public void jumpTo(int page) {
        if (pageCount <= 0) {
            currentPage = 0;
            return;
        }
        int p = Math.max(0, Math.min(page, pageCount - 1));
        if (p != currentPage || pageBitmap == null) {
            currentPage = p;
            renderCurrentPage();
        }
        requestLayout();
        invalidate();
    }

    private void open(File f, OnLoadCompleteListener listener) {
        this.file = f;
        this.currentPage = 0;
        this.pageCount = 0;
        recycleBitmap();
        if (f != null && f.exists()) {
            ParcelFileDescriptor fd = null;
            PdfRenderer renderer = null;
            try {
                fd = ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
                renderer = new PdfRenderer(fd);
                pageCount = renderer.getPageCount();
                renderPage(renderer, 0);
            } catch (Throwable t) {
                pageCount = 0;
            } finally {
                closeQuietly(renderer, fd);
            }
        }
        requestLayout();
        invalidate();
        if (listener != null) {
            listener.loadComplete(pageCount);
        }
    }

    private void renderCurrentPage() {
        if (file == null || !file.exists()) {
            return;
        }
        ParcelFileDescriptor fd = null;
        PdfRenderer renderer = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
            renderPage(renderer, currentPage);
        } catch (Throwable ignored) {
            // keep whatever was shown
        } finally {
            closeQuietly(renderer, fd);
        }
    }

    private void renderPage(PdfRenderer renderer, int index) {
        if (index < 0 || index >= renderer.getPageCount()) {
            return;
        }
        PdfRenderer.Page page = renderer.openPage(index);
        try {
            int targetWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            float scale = (float) targetWidth / Math.max(1, page.getWidth());
            int w = Math.max(1, Math.round(page.getWidth() * scale));
            int h = Math.max(1, Math.round(page.getHeight() * scale));
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            recycleBitmap();
            pageBitmap = bitmap;
        } finally {
            page.close();
        }
    }

    private void recycleBitmap() {
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }
    }

    private static void closeQuietly(PdfRenderer renderer, ParcelFileDescriptor fd) {
        try {
            if (renderer != null) {
                renderer.close();
            }
        } catch (Throwable ignored) {
            // nothing to do
        }
        try {
            if (fd != null) {
                fd.close();
            }
        } catch (Throwable ignored) {
            // nothing to do
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY
                && pageBitmap != null && !pageBitmap.isRecycled()) {
            int w = getMeasuredWidth();
            int h = Math.round(pageBitmap.getHeight() * (w / (float) pageBitmap.getWidth()));
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageBitmap == null || pageBitmap.isRecycled()) {
            return;
        }
        int w = getWidth();
        int h = Math.round(pageBitmap.getHeight() * (w / (float) pageBitmap.getWidth()));
        dst.set(0, 0, w, h);
        canvas.drawBitmap(pageBitmap, null, dst, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        recycleBitmap();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pageBitmap == null && pageCount > 0) {
            renderCurrentPage();
        }
    }

    public class Configurator {

        private final File file;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator autoSpacing(boolean autoSpacing) {
            PDFView.this.autoSpacing = autoSpacing;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        /** Opens the file, renders its first page and reports the page count. */
        public void load() {
            open(file, onLoadCompleteListener);
        }
    }
}
