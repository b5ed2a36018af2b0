/* Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library), which no served package provides: the members this app calls, written from its callers. */
package com.chad.library.adapter.base.entity;

/** A row that tells a BaseMultiItemQuickAdapter which layout it uses. */
public interface MultiItemEntity {
    int getItemType();
}
