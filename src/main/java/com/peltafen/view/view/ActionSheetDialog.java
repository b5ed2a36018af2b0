/*
 * Builds a bottom-anchored dialog from view_actionsheet, adds one TextView row per added item, and
 * dismisses the dialog before calling the tapped row's or the cancel button's callback. builder
 * must run before setCancelable, setCanceledOnTouchOutside or show, because it creates the dialog
 * and looks up the views they use. Items are only collected by addSheetItem and turned into rows
 * in show, so items added after show appear on the next show. The which value passed to listeners
 * starts at 1 in insertion order.
 */
package com.peltafen.view.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peltafen.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项菜单（仿 iOS ActionSheet）：ActionSheetDialog(context).builder().addSheetItem(..).show()
 */
public class ActionSheetDialog {
    private final Context context;
    /**
     * Null until builder runs.
     */
    private Dialog dialog;
    private TextView txtCancel;
    private LinearLayout lLayoutContent;
    private ScrollView sLayoutContent;
    private View.OnClickListener cancelListener;
    /**
     * Kept in insertion order, and an item's position plus one is the which value its listener
     * receives.
     */
    private final List<SheetItem> sheetItemList = new ArrayList<>();

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        View view = View.inflate(context, R.layout.view_actionsheet, null);
        // A minimum width equal to the screen width makes the content span the screen.
        view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        sLayoutContent = view.findViewById(R.id.sLayout_content);
        lLayoutContent = view.findViewById(R.id.lLayout_content);
        txtCancel = view.findViewById(R.id.txt_cancel);
        // Dismisses first, then calls the optional cancel listener with the cancel view.
        txtCancel.setOnClickListener(v -> {
            dialog.dismiss();
            if (cancelListener != null) cancelListener.onClick(v);
        });
        dialog = new Dialog(context, R.style.bottom_dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // LEFT|BOTTOM with x and y at 0 pins the window to the bottom-left corner. With the
            // full-width view, it covers the bottom edge.
            window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            window.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        // Throws NullPointerException if builder has not run.
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** 点“取消”时的回调 */
    public ActionSheetDialog setBtnCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    /** 添加一个选项；点击后关闭菜单并回调 listener.onClick(which)，which 从 1 开始 */
    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
        sheetItemList.add(new SheetItem(name, color, listener));
        return this;
    }

    private void setSheetItems() {
        lLayoutContent.removeAllViews();
        int size = sheetItemList.size();
        // More than 7 items caps the scroll container at half the screen height, so 8 items on a
        // 1920-pixel screen get 960 pixels and scroll. The cast requires the ScrollView's parent
        // in the layout to be a LinearLayout.
        if (size > 7) {  // 选项过多时限制高度，可滚动
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayoutContent.getLayoutParams();
            params.height = context.getResources().getDisplayMetrics().heightPixels / 2;
            sLayoutContent.setLayoutParams(params);
        }
        float density = context.getResources().getDisplayMetrics().density;
        // The loop counts from 1, and index is copied into a final local so the click lambda can
        // capture it.
        for (int i = 1; i <= size; i++) {
            final int index = i;
            final SheetItem item = sheetItemList.get(i - 1);
            TextView textView = new TextView(context);
            textView.setText(item.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setGravity(Gravity.CENTER);
            // A null color falls back to Blue. The enum's hex string is parsed into a color int.
            textView.setTextColor(Color.parseColor((item.color == null ? SheetItemColor.Blue : item.color).getName()));
            // Rows are 45dp high, rounded to pixels: density 3 gives 135.5, truncated to 135.
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density + 0.5f)));
            textView.setOnClickListener(v -> {
                // Dismisses before calling the listener. An item with a null listener only closes
                // the menu.
                dialog.dismiss();
                if (item.listener != null) item.listener.onClick(index);
            });
            lLayoutContent.addView(textView);
        }
    }

    public void show() {
        // setSheetItems clears old rows first, so showing the same instance again does not
        // duplicate them.
        setSheetItems();
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private static class SheetItem {
        final String name;
        final OnSheetItemClickListener listener;
        final SheetItemColor color;

        SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    public enum SheetItemColor {
        /**
         * getName returns this hex string, which is not the same as the constant's name().
         */
        Blue("#037BFF"), Red("#FD4A2E");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
