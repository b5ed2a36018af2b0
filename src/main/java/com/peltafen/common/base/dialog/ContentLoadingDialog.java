/*
 * A loading indicator with a shared, static show/hide state machine driven by one main-looper
 * Handler. Each constructor builds the spinner view and registers the new instance as the single
 * static dialog, closing any previous one. As a result, showDialog and hideDialog act on the most
 * recently built dialog, not necessarily on the instance they are called on. Both methods switch
 * to the UI thread and then post or cancel delayed show and hide messages.
 */
package com.peltafen.common.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.peltafen.common.GlobalApplication;
import com.peltafen.common.R;
import com.peltafen.common.view.BackgroundLayout;
import com.peltafen.common.view.SpinView;
import com.peltafen.utils.utils.ThreadUtils;
import com.peltafen.utils.utils.UIUtils;

/**
 * 显示内容加载中
 * <p>
 * 默认延迟 500ms 显示，如果500ms内调用了hideDialog()则不显示，否则至少显示500ms ，
 * <p>
 * 以避免加载过快导致窗口显示和消失仅在眨眼瞬间，这种体验会非常差
 */
public class ContentLoadingDialog extends AppCompatDialog {

    public static ContentLoadingDialog dialog;
    private static final int MIN_SHOW_TIME = 500; // ms
    private static final int MIN_DELAY = 500; // ms

    /**
     * The time the dialog was actually shown, or -1 while it is not visible; hideDialog treats -1
     * as permission to dismiss at once.
     */
    private static long mStartTime = -1;

    private static boolean mPostedHide = false;

    private static boolean mPostedShow = false;

    /**
     * Set by hideDialog and cleared by showDialog, so a show message that still fires after a hide
     * does nothing.
     */
    private static boolean mDismissed = false;

    private static final int HIDE_HANDLER_WHAT = 965;
    private static final int SHOW_HANDLER_WHAT = 964;

    /**
     * Static and bound to the main looper, so messages are handled on the UI thread and outlive
     * individual dialog instances.
     */
    private final static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_HANDLER_WHAT:
                    mPostedHide = false;
                    mStartTime = -1;
                    if (dialog != null) dialog.dismiss();
                    break;
                case SHOW_HANDLER_WHAT:
                    mPostedShow = false;
                    if (!mDismissed) {
                        mStartTime = System.currentTimeMillis();
                        if (dialog != null) dialog.show();
                    }
                    break;
                default:
                    if (dialog != null) dialog.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    public ContentLoadingDialog(Context context) {
        super(context, R.style.Theme_AppCompat_DayNight_Dialog);
        initView(context);
    }

    public ContentLoadingDialog(Context context, int resId) {
        super(context, R.style.Theme_AppCompat_DayNight_Dialog);
        initView(context);
    }

    protected ContentLoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context) {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setDimAmount(0f);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_loading);

        BackgroundLayout layout = (BackgroundLayout) findViewById(R.id.background);
        layout.setBaseColor(context.getResources().getColor(R.color.color_b1000000));
        layout.setCornerRadius(10f);

        FrameLayout container = (FrameLayout) findViewById(R.id.container);
        int d = UIUtils.dip2px(GlobalApplication.getContext(), 30);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(d, d);
        SpinView spinView = new SpinView(context);
        container.addView(spinView, lp);
        spinView.setAnimationSpeed(1.f);

        TextView tv = (TextView) findViewById(R.id.label);
        tv.setVisibility(View.VISIBLE);
        tv.setText("正在加载中...");
        // Keeps at most one registered instance: the earlier dialog is dismissed and its pending
        // messages removed before this one takes the slot.
        if (dialog != null) close();
        dialog = this;
    }

    /**
     * 显示弹窗
     */
    public void showDialog() {
        ThreadUtils.runOnUiThread(() -> {
            // Resets the shown time so that a hide arriving before the delayed show fires
            // dismisses immediately instead of waiting.
            mStartTime = -1;
            mDismissed = false;
            mHandler.removeMessages(HIDE_HANDLER_WHAT);
            mPostedHide = false;
            // Repeated calls within the delay do not stack messages or restart the timer.
            if (!mPostedShow) {
                mHandler.sendEmptyMessageDelayed(SHOW_HANDLER_WHAT, MIN_DELAY);
                mPostedShow = true;
            }
        });
    }

    /**
     * 隐藏弹窗
     */
    public void hideDialog() {
        ThreadUtils.runOnUiThread(() -> {
            mDismissed = true;
            mHandler.removeMessages(SHOW_HANDLER_WHAT);
            mPostedShow = false;
            // For example, a dialog shown at t and hidden at t+200 ms gives a diff of 200, so the
            // hide is posted 300 ms later.
            long diff = System.currentTimeMillis() - mStartTime;
            if (diff >= MIN_SHOW_TIME || mStartTime == -1) {
                if (dialog != null) dialog.dismiss();
            } else {
                // Only one pending hide is posted; later calls within that window keep the first
                // deadline.
                if (!mPostedHide) {
                    mHandler.sendEmptyMessageDelayed(HIDE_HANDLER_WHAT, MIN_SHOW_TIME - diff);
                    mPostedHide = true;
                }
            }
        });
    }

    /**
     * 关闭弹窗
     */
    public void close() {
        // Clears both pending messages first, so nothing reshows or dismisses the slot after it is
        // emptied.
        removeCallbacks();
        if (dialog != null) dialog.dismiss();
        dialog = null;
    }

    private void removeCallbacks() {
        mHandler.removeMessages(HIDE_HANDLER_WHAT);
        mHandler.removeMessages(SHOW_HANDLER_WHAT);
    }
}
