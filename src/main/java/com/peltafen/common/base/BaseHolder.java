/*
 * List row holder that keeps the row's item. setData stores the item and then calls refreshView,
 * which subclasses override to bind their views. getData returns the last item set, or null before
 * setData is called.
 */
package com.peltafen.common.base;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 带数据的 ViewHolder：setData 保存数据并调用 refreshView 刷新界面
 */
public class BaseHolder<T> extends BaseViewHolder {
    private T data;
    protected Context mContext;

    public BaseHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
    }

    public void setData(T data) {
        this.data = data;
        refreshView(data);
    }

    public T getData() {
        return data;
    }

    public View getItemView() {
        return itemView;
    }

    public void refreshView(T data) {
    }
}
