/*
 * Wraps a BaseFilterDataBean with a row type of TITLE, CONTENT, CONTENT_EDIT or CONTENT_RANGE,
 * which a multi-type list adapter reads through getItemType. It also carries per-row view state: a
 * public position, a show-more flag, a child count and a child-check flag. All of these are plain
 * fields read and written through accessors.
 */
package com.syvolio.core.filter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BaseFilterMultipleItem implements MultiItemEntity {

    public static final int TITLE = 1;
    public static final int CONTENT = 2;
    public static final int CONTENT_EDIT = 3;
    public static final int CONTENT_RANGE = 4;//输入区间范围

    /**
     * Public and mutable, it stays -1 until a caller assigns it.
     */
    public int position = -1;
    private boolean isShowMore = false;
    private BaseFilterDataBean dataBean;
    private int itemType;
    private @Deprecated
    int childCount = -1;
    private boolean isChildCheck = false;

    /**
     * Leaves childCount at -1.
     */
    public BaseFilterMultipleItem(int type, BaseFilterDataBean dataBean) {
        this.itemType = type;
        this.dataBean = dataBean;
    }

    public BaseFilterMultipleItem(int type, int childCount, BaseFilterDataBean dataBean) {
        this.itemType = type;
        this.dataBean = dataBean;
        this.childCount = childCount;
    }


    /**
     * Returns the type given to the constructor, which is one of the four constants above when
     * callers use them.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public BaseFilterDataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(BaseFilterDataBean dataBean) {
        this.dataBean = dataBean;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public boolean isChildCheck() {
        return isChildCheck;
    }

    public void setChildCheck(boolean childCheck) {
        isChildCheck = childCheck;
    }
}
