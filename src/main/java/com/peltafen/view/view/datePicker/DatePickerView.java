/*
 * Draws up to seven entries of mDataList around mSelectedIndex, each larger and darker the nearer
 * it is to the centre. Dragging adds to mMoveLen. shiftByMove turns each half row of offset into a
 * step of the index, wrapping when looping is on. On release, settle animates the remaining offset
 * back to 0, and performSelect then reports the centred entry. The owner replaces the list and
 * position through setDataList and setSelected, which both reset the offset.
 */
package com.peltafen.view.view.datePicker;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动选择一项，中间一项最大最清晰，松手后对齐并回调 OnSelectListener
 */
public class DatePickerView extends View {
    /** 相邻两项的间距与小字号的比值 */
    private static final float MARGIN_ALPHA = 2.8f;
    /**
     * Number of rows drawn on each side of the centre, so seven in all.
     */
    private static final int VISIBLE_HALF = 3;

    private final List<String> mDataList = new ArrayList<>();
    private int mSelectedIndex;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Placeholders until onSizeChanged derives both sizes from the height.
     */
    private float mMaxTextSize = 80, mMinTextSize = 40;
    private float mLastDownY;
    /** 当前拖动的偏移 */
    private float mMoveLen;
    private boolean mCanScroll = true, mCanScrollLoop = true, mCanShowAnim = true;
    private ValueAnimator mAnimator;
    private OnSelectListener mOnSelectListener;

    public interface OnSelectListener {
        void onSelect(View view, String selected);
    }

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xFF333333);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setDataList(List<String> list) {
        mDataList.clear();
        if (list != null) mDataList.addAll(list);
        // Keeps the old index when it still fits, otherwise uses the last entry; an empty list
        // leaves 0. Example: index 10 with a new list of 5 gives 4.
        mSelectedIndex = Math.max(0, Math.min(mSelectedIndex, mDataList.size() - 1));
        mMoveLen = 0;
        invalidate();
    }

    public void setSelected(int index) {
        // An out-of-range index is ignored, and the previous selection stays.
        if (index < 0 || index >= mDataList.size()) return;
        mSelectedIndex = index;
        mMoveLen = 0;
        invalidate();
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    public void setCanScrollLoop(boolean canLoop) {
        mCanScrollLoop = canLoop;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        mCanShowAnim = canShowAnim;
    }

    /** 数据联动变化时的提示动画 */
    public void startAnim() {
        if (!mCanShowAnim) return;
        setAlpha(0.3f);
        animate().alpha(1f).setDuration(200).start();
    }

    public void onDestroy() {
        // Cleared, along with the animations, so that no select callback follows once the owner is
        // gone.
        mOnSelectListener = null;
        if (mAnimator != null) mAnimator.cancel();
        animate().cancel();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a height of 700 gives a large size of 100, a small size of about 45.5, and a
        // row spacing from unit() of about 127.3.
        mMaxTextSize = h / 7f;
        mMinTextSize = mMaxTextSize / 2.2f;
    }

    private float unit() {
        return MARGIN_ALPHA * mMinTextSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = mDataList.size();
        if (size == 0) return;
        float centerY = getHeight() / 2f;
        for (int i = -VISIBLE_HALF; i <= VISIBLE_HALF; i++) {
            int index = mSelectedIndex + i;
            if (mCanScrollLoop && size > 1) {
                // Only offsets smaller than the list size are drawn. The double modulo makes
                // negative indexes wrap; -1 with size 5 becomes 4.
                if (Math.abs(i) >= size) continue;
                index = (index % size + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            float y = centerY + i * unit() + mMoveLen;
            // 离中心越远字越小越淡
            float scale = Math.max(0f, 1 - (float) Math.pow(Math.abs(y - centerY) / (getHeight() / 4f), 2));
            mPaint.setTextSize((mMaxTextSize - mMinTextSize) * scale + mMinTextSize);
            mPaint.setAlpha((int) ((255 - 120) * scale + 120));
            Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
            // Shifting by half of top plus bottom centres the glyphs vertically on y rather than
            // using y as the baseline.
            canvas.drawText(mDataList.get(index), getWidth() / 2f, y - (fm.bottom / 2f + fm.top / 2f), mPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel falls back to the default touch handling.
        if (!mCanScroll || mDataList.isEmpty()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running settle animation. ValueAnimator also calls onAnimationEnd on
                // cancel, so performSelect reports the entry that was centred.
                if (mAnimator != null) mAnimator.cancel();
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // mLastDownY tracks the previous event, so each MOVE adds only the new delta.
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                shiftByMove();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    /** 拖过半个间距就换成上一项/下一项；不循环时到头后不再移动 */
    private void shiftByMove() {
        int size = mDataList.size();
        float half = unit() / 2;
        // A downward drag past half a row selects the previous entry. Example: with a row of 100,
        // an offset of 130 moves one entry up and leaves 30. Without looping, index 0 pins the
        // offset at half a row.
        while (mMoveLen > half) {
            if (!mCanScrollLoop && mSelectedIndex == 0) {
                mMoveLen = half;
                return;
            }
            mSelectedIndex = (mSelectedIndex - 1 + size) % size;
            mMoveLen -= unit();
        }
        while (mMoveLen < -half) {
            if (!mCanScrollLoop && mSelectedIndex == size - 1) {
                mMoveLen = -half;
                return;
            }
            mSelectedIndex = (mSelectedIndex + 1) % size;
            mMoveLen += unit();
        }
    }

    private void settle() {
        if (mCanShowAnim && mMoveLen != 0) {
            // Eases the offset to 0 over 150 ms; the selection is reported when the animation
            // ends.
            mAnimator = ValueAnimator.ofFloat(mMoveLen, 0);
            mAnimator.setDuration(150);
            mAnimator.addUpdateListener(a -> {
                mMoveLen = (float) a.getAnimatedValue();
                invalidate();
            });
            mAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    performSelect();
                }
            });
            mAnimator.start();
        } else {
            mMoveLen = 0;
            invalidate();
            performSelect();
        }
    }

    private void performSelect() {
        // Guards against an index that does not point into the list, as with an empty list.
        if (mOnSelectListener != null && mSelectedIndex < mDataList.size()) {
            mOnSelectListener.onSelect(this, mDataList.get(mSelectedIndex));
        }
    }
}
