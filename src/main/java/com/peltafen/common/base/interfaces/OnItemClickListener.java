/*
 * Click callbacks for list items and their child views; pos carries the clicked position where
 * given.
 */
package com.peltafen.common.base.interfaces;

import android.view.View;

public interface OnItemClickListener {

    void onItemClick(int pos);

    void onViewClick(View view);

    void onViewClick(View view, int pos);

    void onLongClick(int pos);

    void onItemChildClick(int pos, View view);
}
