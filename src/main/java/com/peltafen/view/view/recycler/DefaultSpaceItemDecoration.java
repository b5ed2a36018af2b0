/*
 * Adds space pixels above every list item except adapter position 0, so the gaps fall only between
 * items.
 */
package com.peltafen.view.view.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项之间的间距：除第一项外，每项上方留 space 像素
 */
public class DefaultSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public DefaultSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view without an adapter position gets -1 here, so it gets no offset either.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}
