/* Stand-in for BaseRecyclerViewAdapterHelper 2.9 (com.chad.library), which no served package provides: the members this app calls, written from its callers. */
package com.chad.library.adapter.base.entity;

import java.util.Collection;
import java.util.List;

/** Keeps the expanded flag and the child list; subclasses supply getLevel(). */
public abstract class AbstractExpandableItem<T> implements IExpandable<T> {
    private boolean expanded = false;
    private List<T> subItems;

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<T> getSubItems() {
        return subItems;
    }

    public void setSubItems(List<T> subItems) {
        this.subItems = subItems;
    }

    /**
     * Also accepts a list whose declared element type differs from T (StockFilterFragment passes a
     * MutableList<MultiItemEntity> to an AbstractExpandableItem<FilterItemBean>); the list is kept as is.
     */
    @SuppressWarnings("unchecked")
    public void setSubItems(Collection<?> subItems) {
        this.subItems = (List<T>) subItems;
    }
}
