/*
 * Builds and shows a custom styled toast through chained calls. InitToast must run first: it
 * inflates the toast_warning layout once, keeps its text, icon and body views in fields, and
 * applies the style for a type code. Every other setter uses those fields and the toast. Later
 * InitToast calls reuse the same Toast and views and only change the style.
 */
package com.syvolio.core.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvolio.core.R;

public class ToastWarning {
    private Toast toast = null;
    private TextView tipsText;
    private ImageView ivIcon;
    private LinearLayout llBody;

    private Context context;

    private static final int ll_body = R.id.ll_body;
    private static final int iv_icon = R.id.iv_icon;
    private static final int ContentID = R.id.tv_content;
    private static final int LayoutID = R.layout.toast_warning;


    public ToastWarning(Context context) {
        this.context = context;
    }

    /**
     * 0 警告 1提示 2 完成 3 错误
     */
    public ToastWarning InitToast(int type) {
        if (toast == null) {
            toast = new Toast(context);
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflated with no parent, so the layout root's own layout params are dropped.
            View toastView = layoutInflater.inflate(LayoutID, null, false);
            tipsText = toastView.findViewById(ContentID);
            ivIcon = toastView.findViewById(iv_icon);
            llBody = toastView.findViewById(ll_body);
            toast.setView(toastView);

        }
        // A code outside 0 to 3 leaves the previous style, or the layout's own on the first call.
        if (type == 0) {
            llBody.setBackgroundResource(R.drawable.shape_6radius_fff5ed_stock);
            ivIcon.setImageResource(R.mipmap.icon_warning);
        } else if (type == 1) {
            llBody.setBackgroundResource(R.drawable.shape_6radius_e4e1fd_stock);
            ivIcon.setImageResource(R.mipmap.icon_tip);
        } else if (type == 2) {
            llBody.setBackgroundResource(R.drawable.shape_6radius_f0faf2_stock);
            ivIcon.setImageResource(R.mipmap.icon_success);
        } else if (type == 3) {
            llBody.setBackgroundResource(R.drawable.shape_6radius_ffebeb_stock);
            ivIcon.setImageResource(R.mipmap.icon_toast_error);
        }

        return this;
    }

    public ToastWarning setGravity(int type) {
        toast.setGravity(type, 0, 0);
        return this;
    }

    public ToastWarning setText(String text) {
        tipsText.setText(text);
        return this;
    }

    public ToastWarning show() {
        toast.show();
        return this;
    }

    public ToastWarning setShowTime(int time) {
        // Toast.setDuration expects Toast.LENGTH_SHORT or Toast.LENGTH_LONG, not a time in
        // milliseconds.
        toast.setDuration(time);
        return this;
    }

    public ToastWarning setTextColor(int color) {
        // Takes a color resource id, which is resolved here, not a color value.
        tipsText.setTextColor(context.getResources().getColor(color));
        return this;
    }

    public ToastWarning setTextSize(float size) {
        // The one-argument setTextSize reads the size in scaled sp units.
        tipsText.setTextSize(size);
        return this;
    }

}
