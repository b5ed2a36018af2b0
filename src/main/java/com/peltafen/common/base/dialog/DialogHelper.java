/*
 * Static builders for three dialogs: a confirm/cancel prompt that reports through
 * OnDialogClickListener, a spinner loading dialog returned to the caller, and a download progress
 * dialog whose bar view is returned for updates. Each one inflates its layout into a new
 * AppCompatDialog, fills in the views and shows it before returning. Both loading variants reuse
 * the dialog_loading layout that ContentLoadingDialog also uses.
 */
package com.peltafen.common.base.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.AppCompatDialog;

import com.peltafen.common.GlobalApplication;
import com.peltafen.common.R;
import com.peltafen.common.view.BackgroundLayout;
import com.peltafen.common.view.BarView;
import com.peltafen.common.view.SpinView;
import com.peltafen.utils.utils.UIUtils;

public class DialogHelper {
    /**
     * The confirm button does not dismiss the dialog itself; onClickConfirm receives the dialog
     * and must dismiss it when appropriate. The listener is called without a null check, so
     * passing null makes either button throw when clicked.
     */
    public static void showConfirmDialog(Context context, boolean isCancelable, String title, String content, String cancelText, String confirmText,
                                         final OnDialogClickListener onDialogClickListener) {
        AppCompatDialog dialog = new AppCompatDialog(context, R.style.Theme_AppCompat_DayNight_Dialog_MinWidth);
        // Lets this dialog switch between light and dark themes by time of day, regardless of the
        // app-wide night mode.
        dialog.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_TIME);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(isCancelable);
        dialog.setContentView(R.layout.dialog_confirm);
        TextView titleText = (TextView) dialog.findViewById(R.id.title);
        // A null or empty title hides the title view entirely rather than leaving an empty gap.
        if (!TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }
        TextView contentText = (TextView) dialog.findViewById(R.id.tv_content);
        contentText.setText(content);
        Button confirm = (Button) dialog.findViewById(R.id.btn_confirm);
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        // Null or empty button labels fall back to the built-in texts, which the shorter overload
        // relies on.
        confirm.setText(TextUtils.isEmpty(confirmText) ? "确认" : confirmText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClickListener.onClickConfirm(dialog);
            }
        });
        cancel.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses before notifying, so the listener receives an already closed
                // dialog.
                dialog.dismiss();
                onDialogClickListener.onClickCancel(dialog);
            }
        });
        dialog.show();
    }

    public static void showConfirmDialog(Context context, boolean isCancelable, String title, String content,
                                         final OnDialogClickListener onDialogClickListener) {
        showConfirmDialog(context, isCancelable, title, content, null, null, onDialogClickListener);
    }


    /**
     * The returned dialog is already showing; the caller owns it and must dismiss it. A back press
     * cancels it, but outside touches do not.
     */
    public static AppCompatDialog showLoadingDialog(Context context) {
        AppCompatDialog dialog = new AppCompatDialog(context, R.style.Theme_AppCompat_DayNight_Dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setDimAmount(0f);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_loading);

        BackgroundLayout layout = (BackgroundLayout) dialog.findViewById(R.id.background);
        layout.setCornerRadius(10f);

        FrameLayout container = (FrameLayout) dialog.findViewById(R.id.container);
        // A 45 dp spinner on the layout's default background colour, unlike ContentLoadingDialog's
        // 30 dp spinner on a set colour.
        int d = UIUtils.dip2px(GlobalApplication.getContext(), 45);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(d, d);
        SpinView spinView = new SpinView(context);
        container.addView(spinView, lp);
        spinView.setAnimationSpeed(1.f);

        TextView tv = (TextView) dialog.findViewById(R.id.label);
        tv.setVisibility(View.VISIBLE);
        tv.setText("正在加载中...");
        dialog.show();
        return dialog;
    }

    /**
     * Only the bar is returned, with its maximum set to 100; the user cannot cancel the dialog
     * itself, and it always uses the light theme.
     */
    public static BarView showLoadProgressDialog(Context context) {
        AppCompatDialog pgdialog = new AppCompatDialog(context, R.style.Theme_AppCompat_DayNight_Dialog);
        pgdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pgdialog.getWindow().setDimAmount(0f);
        pgdialog.getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        pgdialog.setContentView(R.layout.dialog_loading);
        pgdialog.setCancelable(false);
        BackgroundLayout layout = (BackgroundLayout) pgdialog.findViewById(R.id.background);
        layout.setBaseColor(context.getResources().getColor(R.color.color_b1000000));
        layout.setCornerRadius(10f);

        FrameLayout container = (FrameLayout) pgdialog.findViewById(R.id.container);
        int d = UIUtils.dip2px(GlobalApplication.getContext(), 45);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(d, d);
        BarView spinView = new BarView(context);
        container.addView(spinView, lp);
        spinView.setMax(100);

        TextView tv = (TextView) pgdialog.findViewById(R.id.label);
        tv.setVisibility(View.VISIBLE);
        tv.setText("正在下载中...");
        pgdialog.show();
        return spinView;
    }

}
