/*
 * Item decoration that puts a fixed gap, in pixels, below every RecyclerView item.
 */
package com.syvolio.core.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

// @Description: 底部间距
public class DefSpaceItemBottomDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public DefSpaceItemBottomDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // Only the bottom is set; RecyclerView passes outRect zeroed, so the other sides get no
        // spacing.
        outRect.bottom = space;

    }


}
