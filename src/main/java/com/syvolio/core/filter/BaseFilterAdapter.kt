/*
 * Renders a filter panel as a multi-type list in which title rows, selectable option chips, single
 * text fields and min/max range fields are all bound from BaseFilterMultipleItem entries. Taps on
 * chips and title arrows are passed to the adapter's child-click handling, while typed text is
 * written straight back into each item's dataBean. Touching a field records it and its item in
 * shared state. closeCurrentKeyBoard and the global-layout listener set by
 * resetCurrentKeyBoardListener read that state to hide, restore or refocus the soft keyboard.
 */
package com.syvolio.core.filter

import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.utils.utils.AppUtils
import com.syvolio.core.R
import com.syvolio.core.utils.KeyBoardUtil

// 默认最小个数为1
class BaseFilterAdapter : BaseMultiItemQuickAdapter<BaseFilterMultipleItem, BaseViewHolder>(null) {

    /**
     * Threshold for showing a title's expand arrow: the arrow appears only when the title has more
     * than minCount * 3 option rows.
     */
    var minCount = 1
    /**
     * The layout is chosen from itemType: 1 title, 2 option chip, 3 single text field, 4 min/max
     * range; an item with any other type has no layout here.
     */
    init {
        addItemType(1, R.layout.item_base_filter_title)
        addItemType(2, R.layout.item_base_filter_content)
        addItemType(3, R.layout.item_base_filter_content_edit)
        addItemType(4, R.layout.item_base_filter_content_range)
    }

    fun setMinCount1(minCount: Int) {
        this.minCount = minCount
    }

    /**
     * When set, children are counted in this list rather than in the adapter's current data.
     */
    var mAllData: MutableList<BaseFilterMultipleItem>? = null

    fun setAllData(allData: MutableList<BaseFilterMultipleItem>?) {
        this.mAllData = allData
    }

    /**
     * Set on ACTION_DOWN in a type 3 or 4 field and cleared only by closeCurrentKeyBoard.
     */
    private var currentEdit: EditText? = null     //当前获取焦点的输入框
    private var currentBean: BaseFilterMultipleItem? = null
    /**
     * Kept so the next resetCurrentKeyBoardListener call can remove it before creating a new one,
     * so listeners don't pile up.
     */
    private var currentKeyBoardListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var onKeyBoardHideListener:(() -> Unit)? = null //软键盘隐藏监听

    override fun convert(helper: BaseViewHolder, item: BaseFilterMultipleItem) {
        when (helper.itemViewType) {
            1 -> {
                helper.setText(R.id.tv_title, item.dataBean.contentText)

            //一级标题
                val count = mAllData?.count {                                   //下面无数据的item  不显示展开
                    // Counts option rows (type 2) with the same parentId; mAllData is preferred
                    // and adapter data is used only when mAllData is null.
                    it.itemType == 2 && it.dataBean.parentId == item.dataBean.parentId
                } ?: data.count {
                    it.itemType == 2 && it.dataBean.parentId == item.dataBean.parentId
                }
                // With minCount 1, five children give 5 > 3 and the arrow shows, while exactly
                // three hide it; with minCount 2 the cut-off is 6.
                if (count > minCount * 3) {
                    helper.setVisible(R.id.iv_arrow, true)
                    helper.addOnClickListener(R.id.iv_arrow)
                } else {
                    helper.setVisible(R.id.iv_arrow, false)
                }
                // The icon follows isShowMore even while the arrow is hidden.
                helper.setImageResource(R.id.iv_arrow, if (item.isShowMore) R.mipmap.ic_gray_up else R.mipmap.ic_gray_down)

            //右侧按钮
                val iv_right_icon = helper.getView<ImageView>(R.id.iv_right_icon)
                // A rightIconId of 0 means no icon; clearing the image stops a recycled row from
                // keeping a previous title's icon.
                if (item.dataBean.rightIconId != 0) {
                    iv_right_icon.setImageResource(item.dataBean.rightIconId)
                    iv_right_icon.setOnClickListener {
                        item.dataBean.rightIconClickListener?.onClickListener()
                    }
                } else {
                    iv_right_icon.setImageResource(0)
                }
            }

            2 -> {
                helper.setText(R.id.cb_select, item.dataBean.contentText)
                if (item.dataBean.isChecked) {
                    helper.setTextColor(R.id.cb_select, mContext.resources.getColor(R.color.colorPrimaryMps))
                    helper.setBackgroundRes(R.id.cb_select, R.drawable.shape_filter_child_bg_yes)
                } else {
                    helper.setTextColor(R.id.cb_select, mContext.resources.getColor(R.color.color_333333))
                    helper.setBackgroundRes(R.id.cb_select, R.drawable.shape_filter_child_bg_no)
                }
                // Clicks are routed to the adapter's child click listener, so toggling isChecked
                // happens outside this method.
                helper.addOnClickListener(R.id.cb_select)
            }

            3 -> {
                val cb_edit = helper.getView<EditText>(R.id.cb_edit)
                // Set on every bind because a recycled view may still carry another item's input
                // type.
                cb_edit.setInputType(item.dataBean.inputType)          //防止变态
                // The watcher is kept in the view's tag; it must be removed before setText, or the
                // old watcher would write this item's text into the previously bound item's bean.
                val textWatcher = cb_edit.tag as? TextWatcher    //删掉失效的 监听
                if (textWatcher != null) {
                    cb_edit.removeTextChangedListener(textWatcher)
                }
                helper.setText(R.id.cb_edit, item.dataBean.contentText)
                val watcher = object : TextWatcher {
                    override fun afterTextChanged(editable: Editable?) {
                        AppUtils.checkInputValue(
                            editable,
                            item.dataBean.inputIntLength,
                            item.dataBean.inputDecimalLength
                        )
                        // Stores whatever the field holds after checkInputValue has run, so the
                        // bean always matches the visible text.
                        item.dataBean.contentText = editable?.toString() ?: ""
                    }

                    override fun beforeTextChanged(
                        sequence: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        sequence: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }
                }

                cb_edit.addTextChangedListener(watcher)
                cb_edit.tag = watcher
                // Returning false lets the EditText still take focus and place the cursor; the
                // touch only records which field and item are active.
                cb_edit.setOnTouchListener { _, motionEvent ->
                    if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                        currentEdit = cb_edit
                        currentBean = item
                    }
                    false
                }
            }

            4 -> {
                // Range values are kept as "min,max" in one string: "5," gives min "5" and max "",
                // and an empty string splits to [""], so both sides come out empty.
                val contentArray = item.dataBean.contentText.split(",")
                val minStr = contentArray.getOrNull(0) ?: ""
                val maxStr = contentArray.getOrNull(1) ?: ""
                val cb_min_edit = helper.getView<EditText>(R.id.cb_min_edit)
                val cb_max_edit = helper.getView<EditText>(R.id.cb_max_edit)

                cb_min_edit.setInputType(item.dataBean.inputType)          //防止变态
                cb_max_edit.setInputType(item.dataBean.inputType)

                val textWatcher1 = cb_min_edit.tag as? TextWatcher    //删掉失效的 监听
                if (textWatcher1 != null) {
                    cb_min_edit.removeTextChangedListener(textWatcher1)
                }
                val textWatcher2 = cb_max_edit.tag as? TextWatcher
                if (textWatcher2 != null) {
                    cb_max_edit.removeTextChangedListener(textWatcher2)
                }
                helper.setText(R.id.cb_min_edit, minStr)
                helper.setText(R.id.cb_max_edit, maxStr)

                val watcher1 = object : TextWatcher {   //最小值
                    override fun afterTextChanged(editable: Editable?) {
                        AppUtils.checkInputValue(
                            editable,
                            item.dataBean.inputIntLength,
                            item.dataBean.inputDecimalLength
                        )
                        // Reads the current max from the bean instead of the value captured at
                        // bind time, since the other field may have changed since.
                        val maxStr = item.dataBean.contentText.split(",").getOrNull(1) ?: ""
                        item.dataBean.contentText = "${editable?.toString() ?: ""},$maxStr"
                        // isChecked stays true while either bound has text; "," means both fields
                        // are empty.
                        item.dataBean.isChecked = item.dataBean.contentText != ","
                    }

                    override fun beforeTextChanged(
                        sequence: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        sequence: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }
                }
                cb_min_edit.addTextChangedListener(watcher1)
                cb_min_edit.tag = watcher1

                val watcher2 = object : TextWatcher {   //最大值
                    override fun afterTextChanged(editable: Editable?) {
                        AppUtils.checkInputValue(
                            editable,
                            item.dataBean.inputIntLength,
                            item.dataBean.inputDecimalLength
                        )
                        // Mirrors the min watcher: keeps the stored min and replaces only the part
                        // after the comma.
                        val minStr = item.dataBean.contentText.split(",").getOrNull(0) ?: ""
                        item.dataBean.contentText = "$minStr,${editable?.toString() ?: ""}"
                        item.dataBean.isChecked = item.dataBean.contentText != ","
                    }

                    override fun beforeTextChanged(
                        sequence: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        sequence: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }
                }

                cb_max_edit.addTextChangedListener(watcher2)
                cb_max_edit.tag = watcher2
                cb_min_edit.setOnTouchListener { _, motionEvent ->
                    if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                        currentEdit = cb_min_edit
                        currentBean = item
                    }
                    false
                }
                cb_max_edit.setOnTouchListener { _, motionEvent ->
                    if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                        currentEdit = cb_max_edit
                        currentBean = item
                    }
                    false
                }
            }
        }

    }

    //关闭键盘（返回true：有键盘消失） (个别点击的item不需要执行此操作)
    fun closeCurrentKeyBoard(item: BaseFilterMultipleItem? = null): Boolean {
        // Acts only when the recorded field still has focus and the given item is not the one
        // being edited, so passing the active item leaves the keyboard open; the default null
        // closes it for any active field.
        if (currentEdit != null && currentEdit!!.isFocused && item != currentBean) {
            KeyBoardUtil().closeInputMethod(currentEdit!!.context, currentEdit)
            currentEdit?.clearFocus()
            currentEdit = null
            currentBean = null
            // True tells the caller the keyboard was dismissed by this call.
            return true
        }
        return false
    }

    //重新监听键盘（解决键盘遮挡内容）
    fun resetCurrentKeyBoardListener(view: View) {
        // Any open keyboard is closed first, so the new listener starts with no active field.
        closeCurrentKeyBoard()
        val vto = view.viewTreeObserver
        vto?.removeOnGlobalLayoutListener(currentKeyBoardListener)
        // The lambda's flag is read as keyboard shown (true) or hidden (false): a hide fires
        // onKeyBoardHideListener, and a show refocuses the recorded field.
        currentKeyBoardListener = KeyBoardUtil().keyBoardOffListener(view) {
            //监听软件盘卷起、监听软键盘事件（防止键盘遮挡editText）
            if (!it) {
                onKeyBoardHideListener?.invoke()
            } else if (currentEdit != null && (!currentEdit!!.isFocused)) {
                // Focus can be lost on a relayout while the keyboard stays up; focus is restored
                // and the cursor is placed at the end of the text, for example at 3 for "120".
                currentEdit!!.requestFocus()
                currentEdit!!.setSelection(currentEdit?.text?.length ?: 0)
            }
        }
    }

}
