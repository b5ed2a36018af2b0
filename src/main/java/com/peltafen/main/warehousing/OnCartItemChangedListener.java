/*
 * Callback raised when the number of items in the cart changes.
 */
package com.peltafen.main.warehousing;

/**
 * 文件描述：购物车内容改变监听事件
 */
public interface OnCartItemChangedListener {
    void onNumChanged();
}
