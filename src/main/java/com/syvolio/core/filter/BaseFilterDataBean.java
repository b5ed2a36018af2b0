/*
 * Holds one filter option: the parent group id, its own id, its display text, and its default and
 * current checked states. It can also carry a right-side icon with a click callback, a
 * multi-select flag and limits for numeric input. Most constructors that take isDefault also start
 * the option checked to that value, and reStart() returns isChecked to isDefault. getItemType
 * always returns 0, so list layouts are chosen by the BaseFilterMultipleItem that wraps this bean.
 */
package com.syvolio.core.filter;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BaseFilterDataBean implements MultiItemEntity {
    /**
     * Stays -1 unless a constructor or setter that takes it is used.
     */
    private @Deprecated int positionInParent = -1;
    private String parentId;//父id
    private String childId;//当前id
    private String contentText;//标题内容
    private boolean isDefault = false;//是否默认选择
    private boolean isChecked = false;//是否被选中
    /**
     * An icon id of 0 remains unless one of the icon constructors or setRightIconId gives one.
     */
    private int rightIconId = 0;
    private ClickListener rightIconClickListener;
    private boolean isMoreSelect = false;
    /**
     * 最多可输入整数位数
     */
    private int inputIntLength = 6;
    /**
     * 最多可输入小数位数
     */
    private int inputDecimalLength = 2;
    /**
     * 输入类型
     */
    private int inputType = 2;

    /**
     * childId remains null with this constructor, as do the icon and listener.
     */
    public BaseFilterDataBean(String contentText, String parentId) {
        this.contentText = contentText;
        this.parentId = parentId;
    }

    /**
     * Pairs an icon with its click callback. Both stay stored as given, including null.
     */
    public BaseFilterDataBean(String contentText, String parentId, int rightIconId, ClickListener rightIconClickListener) {
        this.contentText = contentText;
        this.parentId = parentId;
        this.rightIconId = rightIconId;
        this.rightIconClickListener = rightIconClickListener;
    }

    /**
     * @param positionInParent 废弃
     */
    public BaseFilterDataBean(@Deprecated int positionInParent, String contentText, String parentId, String childId) {
        this.contentText = contentText;
        this.parentId = parentId;
        this.childId = childId;
        this.positionInParent = positionInParent;
    }

    public BaseFilterDataBean(String contentText, String parentId, String childId) {
        this.contentText = contentText;
        this.parentId = parentId;
        this.childId = childId;
    }

    /**
     * @param positionInParent 废弃
     * @param inputType        输入类型
     */
    public BaseFilterDataBean(@Deprecated int positionInParent, String contentText, String parentId, String childId, int inputType) {
        this.contentText = contentText;
        this.parentId = parentId;
        this.childId = childId;
        this.isChecked = false;
        this.inputType = inputType;
        this.positionInParent = positionInParent;
    }

    /**
     * @param positionInParent 废弃
     */
    public BaseFilterDataBean(@Deprecated int positionInParent, String contentText, String parentId, String childId, boolean isDefault) {
        this.contentText = contentText;
        this.parentId = parentId;
        this.childId = childId;
        this.isDefault = isDefault;
        // The checked state starts equal to isDefault, so a default option shows as selected and
        // reStart() brings it back to the same state.
        this.isChecked = isDefault;
        this.positionInParent = positionInParent;
    }

    public BaseFilterDataBean(String contentText, String parentId, String childId, boolean isDefault) {
        this.contentText = contentText;
        this.parentId = parentId;
        this.childId = childId;
        this.isDefault = isDefault;
        this.isChecked = isDefault;
    }

    public BaseFilterDataBean(String contentText, String parentId, String childId, boolean isDefault, boolean isMoreSelect) {
        this.contentText = contentText;
        this.parentId = parentId;
        this.childId = childId;
        this.isDefault = isDefault;
        this.isChecked = isDefault;
        this.isMoreSelect = isMoreSelect;
    }

    /**
     * @param positionInParent 废弃
     * @param isMoreSelect     可多选
     */
    public BaseFilterDataBean(@Deprecated int positionInParent, String contentText, String parentId, String childId, boolean isDefault, boolean isMoreSelect) {
        this.contentText = contentText;
        this.parentId = parentId;
        this.childId = childId;
        this.isDefault = isDefault;
        this.isChecked = isDefault;
        this.positionInParent = positionInParent;
        this.isMoreSelect = isMoreSelect;
    }

    /**
     * @param positionInParent 废弃
     */
    public BaseFilterDataBean(@Deprecated int positionInParent, String contentText, String parentId, String childId, boolean isDefault, boolean isMoreSelect, boolean isChecked) {
        // The only constructor that lets the starting checked state differ from isDefault.
        this.contentText = contentText;
        this.parentId = parentId;
        this.childId = childId;
        this.isDefault = isDefault;
        this.isChecked = isChecked;
        this.positionInParent = positionInParent;
        this.isMoreSelect = isMoreSelect;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getContentText() {
        return contentText;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public int getPositionInParent() {
        return positionInParent;
    }

    /**
     * Accepts any value, including -1.
     */
    public void setPositionInParent(int positionInParent) {
        this.positionInParent = positionInParent;
    }

    public int getInputIntLength() {
        return inputIntLength;
    }

    public void setInputIntLength(int inputIntLength) {
        this.inputIntLength = inputIntLength;
    }

    public int getInputDecimalLength() {
        return inputDecimalLength;
    }

    public void setInputDecimalLength(int inputDecimalLength) {
        this.inputDecimalLength = inputDecimalLength;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public int getRightIconId() {
        return rightIconId;
    }

    public void setRightIconId(int rightIconId) {
        this.rightIconId = rightIconId;
    }

    public ClickListener getRightIconClickListener() {
        return rightIconClickListener;
    }

    public void setRightIconClickListener(ClickListener rightIconClickListener) {
        this.rightIconClickListener = rightIconClickListener;
    }

    /**
     * Resets the current selection to the default. For example, an option with isDefault false
     * that the user checked goes back to unchecked.
     */
    public void reStart() {
        isChecked = isDefault;
    }

    public boolean isMoreSelect() {
        return isMoreSelect;
    }

    public void setMoreSelect(boolean moreSelect) {
        isMoreSelect = moreSelect;
    }

    /**
     * Every bean reports the same type 0.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * Takes no arguments, so the code that registers it must already know which option it belongs
     * to.
     */
    public interface ClickListener {
        void onClickListener();
    }

}
