/*
 * A bottom-anchored popup whose content comes from a subclass layout. Each constructor records the
 * size, then init inflates getLayoutId(), binds views with ButterKnife, configures the window and
 * passes the root view to initView. The host Context must be an Activity: the popup dims that
 * Activity's window by lowering its alpha, and on dismiss it restores the alpha and clears the dim
 * flag. Callers then show it with showBottom.
 */
package com.peltafen.common.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.peltafen.common.GlobalApplication;
import com.peltafen.common.R;
import com.peltafen.common.base.interfaces.OnItemClickListener;
import com.peltafen.utils.utils.UIUtils;

public abstract class BasePopupWindow extends PopupWindow{

    /**
     * Kept in step with the window through the setAnimationStyle override, so init applies
     * whatever style this field holds.
     */
    private int animationStyle = R.style.Animation_Bottom_Dialog;

    protected Context mContext;


    private Bundle bundle;

    protected OnItemClickListener onItemClickListener;

    /**
     * The default size is the full screen width and 70% of the screen height, truncated to int;
     * for a 1920 px tall screen that is 1344 px.
     */
    public BasePopupWindow(Context context) {
        this.mContext = context;
        width = UIUtils.getScreenWidth(GlobalApplication.getContext());
        height = (int) (UIUtils.getScreenHeight(GlobalApplication.getContext()) * 0.7);
        init();
    }

    public BasePopupWindow(Context context,float width, float height) {
        this.mContext = context;
        this.width = (int)width;
        this.height = (int)height;
        init();
    }


    private int width;
    private int height;



    /**
     * Runs inside the base constructor, so getLayoutId and initView in a subclass execute before
     * that subclass's own field initializers and constructor body.
     */
    private void init() {
        View view = View.inflate(mContext, getLayoutId(), null);
        ButterKnife.bind(this, view);

        this.setWidth(width);
        this.setHeight(height);
        this.setFocusable(true);
        this.setAnimationStyle(animationStyle);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setOutsideTouchable(true);
        // The dim is applied at construction, not at show time, so building a popup darkens the
        // Activity even if it is never shown.
        backgroundAlpha((Activity) mContext,0.5f);
        // Restores full opacity whenever the popup closes, including on outside touches and back
        // presses.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha((Activity) mContext,1f);
            }
        });

        ScaleAnimation scaleAnimation=new ScaleAnimation(1.0f,1.0f,0.0f,1.0f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.0f);
        scaleAnimation.setDuration(400);

        setContentView(view);

        initView(view);
    }


    protected void initView(View view) {

    }

    @Override
    public void setAnimationStyle(int animationStyle) {
        super.setAnimationStyle(animationStyle);
        this.animationStyle = animationStyle;
    }

    public void setArguments(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getArguments() {
        return bundle;
    }

    public abstract int getLayoutId();

    public void setBackgroundAlpha(float alpha) {

        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) mContext).getWindow().setAttributes(lp);

    }

    public void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // 0.0-1.0
        lp.alpha = bgAlpha;

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }


    /**
     * Anchors to the Activity's decor view at the bottom edge with no offset.
     */
    public void showBottom() {
        showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
