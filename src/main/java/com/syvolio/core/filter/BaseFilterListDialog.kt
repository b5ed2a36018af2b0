/*
 * Builds a bottom-anchored filter dialog that shows groups of options in a three-column grid,
 * optionally headed by one or two time-range rows, and reports the chosen options and ranges
 * through FilterDialogCallback. Groups are appended to mDataAll as a head item (type 1) followed
 * by its child items (type 2), either by the preset setters or from caller data. resetAdapterData
 * then copies the visible subset into mData for the adapter, folding long groups. Taps on children
 * change check flags in mDataAll through the index each item was given during that rebuild. The
 * calls must come in order: initDialog first, since it binds the views and clears the data, then
 * the data and time setters, then showDialog.
 */
package com.syvolio.core.filter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvolio.core.R
import com.syvolio.core.utils.ViewUtil

/**
 * The dialog keeps both the full option list and the part of it on screen. A group is a head in
 * mDataAll plus the child items after it, up to the next head. The preset setters give every item
 * of a group the head's parentId.
 */
@SuppressLint("SetTextI18n")
class BaseFilterListDialog(context: Context) : AlertDialog(context), View.OnClickListener {
    private val mContext: Context = context
    /**
     * The content view is inflated once here; initDialog hands it to the dialog through setView.
     */
    private val mView: View = View.inflate(context, R.layout.dialog_base_filter, null)
    private val mAdapter = BaseFilterAdapter()
    /**
     * mDataAll holds the check and expand state. mData is rebuilt from it by resetAdapterData and
     * is the list the adapter shows.
     */
    private val mDataAll = mutableListOf<BaseFilterMultipleItem>() //所有数据
    private val mData = mutableListOf<BaseFilterMultipleItem>() //显示数据
    /**
     * This is an optional badge view outside the dialog. setMarkGetBackList sets it to the number
     * of active filters, or hides it when that number is zero.
     */
    var mAngleMark: TextView? = null
    /**
     * These hold the current first and second time ranges. setTimeText and setTimeTextTwo set them
     * and the callback receives them; they stay empty until set.
     */
    private var startTime: String = ""
    private var endTime: String = ""
    private var startTimeTwo: String = ""
    private var endTimeTwo: String = ""
    /**
     * This is the number of grid rows of children a folded group shows. resetAdapterData shows at
     * most minCount * 3 children per folded group.
     */
    var minCount: Int = 1
    private var callback: FilterDialogCallback? = null
    /**
     * These views exist only after initDialog. Any setter that reads them earlier throws, because
     * the lateinit properties are still unset.
     */
    private lateinit var tv_next_search: TextView
    private lateinit var tv_cancle: TextView
    private lateinit var rvList: RecyclerView
    private lateinit var iv_delete: ImageView
    private lateinit var headView: View
    private lateinit var tv_time: TextView
    private lateinit var tv_time_two: TextView
    private lateinit var tv_time_title: TextView
    private lateinit var tv_time_title_two: TextView
    /**
     * setTimeText records these when isDefault is true. cleanCheck restores the first range from
     * them. The badge count treats a range equal to them as inactive, and it compares the second
     * range against these same values.
     */
    var startTimeDefault: String = ""
    var endTimeDefault: String = ""


    /**
     * Cancel only resets the selections and leaves the dialog open. The close icon dismisses
     * without reporting, so only the confirm button reaches the callback.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancle -> {
                cleanCheck()
            }
            R.id.tv_next_search -> {
                // The list is built before the callback runs, and building it also refreshes the
                // badge, so the badge matches what the callback receives.
                val listBean = setMarkGetBackList()

                // The second time row's visibility, set in showTimeSelect, picks the getFilter
                // overload: the four-range one when that row is shown, otherwise the two-range
                // one.
                if (tv_time_two.visibility == View.VISIBLE) {
                    callback?.getFilter(startTime, endTime, startTimeTwo, endTimeTwo, listBean)

                } else {
                    callback?.getFilter(startTime, endTime, listBean)
                }
                this.dismiss()
            }
            R.id.iv_delete -> {
                this.dismiss()
            }
        }
    }

    /**
     * Returns every checked child item, plus one extra bean for each head that has no checked
     * child, and sets the badge count as a side effect. A time range that differs from the
     * defaults counts as one filter, and each group with a checked non-default child counts as one
     * more. Example: a changed first range plus non-default children checked in two groups gives 1
     * + 2 = 3. With nothing changed, the badge is hidden.
     */
    fun setMarkGetBackList(): MutableList<BaseFilterDataBean> {
        val tempListBack = mutableListOf<BaseFilterDataBean>()
        // Only type 2 items are collected, so a head's own flag never enters the result.
        for ((_, mData) in mDataAll.withIndex()) {
            if (mData.dataBean.isChecked && mData.itemType == 2) {
                tempListBack.add(mData.dataBean)
            }
        }
        //角标处理
        var markCount = 0
        if (tv_time.visibility == View.VISIBLE && (startTime != startTimeDefault || endTime != endTimeDefault)) {
            markCount += 1
        }
        if (tv_time_two.visibility == View.VISIBLE && (startTimeTwo != startTimeDefault || endTimeTwo != endTimeDefault)) {
            markCount += 1
        }
        // A set is used so that several checked children of one multi-select group still add only
        // one to the count.
        val tempParent = HashSet<String>()     //记录父级的选择
        for (tempBack in tempListBack) {
            if (tempBack.isChecked && !tempBack.isDefault) {
                tempParent.add(tempBack.parentId)
            }
        }
        markCount += tempParent.size
        if (markCount == 0) {
            mAngleMark?.visibility = View.GONE
        } else {
            mAngleMark?.visibility = View.VISIBLE
            mAngleMark?.text = markCount.toString()
        }

        //判断是否都没选择，父级是否需要处理
        val tempJustHead = mutableListOf<BaseFilterMultipleItem>()
        mDataAll.forEach {
            if (it.itemType == 1) {
                tempJustHead.add(it)
            }
        }
        // For each head whose parentId matches no collected child, an extra bean built from that
        // head's parentId is appended. The caller therefore also gets an entry for groups left
        // unselected.
        for (tempH in tempJustHead) {
            var isContain = false
            for (item in tempListBack) {
                if (tempH.dataBean.parentId == item.parentId) {
                    isContain = true
                    break
                }
            }
            if (!isContain) {
                tempListBack.add(BaseFilterDataBean("", tempH.dataBean.parentId, ""))
            }
        }
        return tempListBack
    }


    /**
     * 大于此值显示为条目显示为more，显示more多关闭
     */
    fun setMinCount_2(count: Int): BaseFilterListDialog {
        // Stores the row limit and passes it to the adapter. The list on screen uses it only at
        // the next resetAdapterData, for example through showDialog when no list has been built
        // yet.
        this.minCount = count
        mAdapter.setMinCount1(count)
        return this
    }

    /**
     * 设置高度
     */
    fun setListHeight(height: Int): BaseFilterListDialog {
        // rvList is assigned in initDialog, so this call must come after it.
        ViewUtil.setViewHeight(rvList, height)
        return this
    }

    fun setItemClick(callback: FilterDialogCallback): BaseFilterListDialog {
        this.callback = callback
        return this
    }

    @SuppressLint("InflateParams")
    fun initDialog(): BaseFilterListDialog {
        // Binds the content and header views and their listeners, sets up the grid and the child
        // click handling, and clears all option data. Groups must therefore be added after this
        // call.
        tv_cancle = mView.findViewById(R.id.tv_cancle)
        tv_next_search = mView.findViewById(R.id.tv_next_search)
        tv_next_search.setOnClickListener(this)
        tv_cancle.setOnClickListener(this)

        rvList = mView.findViewById(R.id.rv_list)

        iv_delete = mView.findViewById(R.id.iv_delete)
        iv_delete.setOnClickListener(this)

        //初始化头部
        headView = View.inflate(mContext, R.layout.item_base_filter_head, null)
        tv_time = headView.findViewById(R.id.tv_time)
        tv_time_two = headView.findViewById(R.id.tv_time_two)
        tv_time_title = headView.findViewById(R.id.tv_time_title)
        tv_time_title_two = headView.findViewById(R.id.tv_time_title_two)
        //设置日历
        tv_time.setOnClickListener {
            callback?.selectTime(startTime, endTime)
        }

        tv_time_two.setOnClickListener {
            callback?.selectTimeTwo(startTimeTwo, endTimeTwo)
        }
        // Heads span all three columns and children span one, so each row holds three children.
        // This is why resetAdapterData counts children in multiples of three.
        rvList.layoutManager = GridLayoutManager(mContext, 3)
        //设置是否独占一行
        mAdapter.setSpanSizeLookup { _, position ->
            if ((mAdapter.data[position] as BaseFilterMultipleItem).itemType == 1) 3 else 1
        }
        rvList.adapter = mAdapter
        setView(mView)
        setCancelable(true)

        // Clearing here means any groups added before initDialog are dropped.
        mData.clear()
        mDataAll.clear()


        // Clicks map back to mDataAll through the position set on each item in resetAdapterData.
        // The adapter's list leaves out folded children, so its indices differ from those of
        // mDataAll.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val positionBean = mAdapter.data[position] as BaseFilterMultipleItem
            val positionParent = positionBean.position
            // Tapping a title flips isShowMore on the tapped item and rebuilds the list.
            // resetAdapterData reads that flag only from heads, so the tap expands or folds that
            // head's group.
            if (view.id == R.id.tv_title) {
                mDataAll[positionParent].isShowMore = !mDataAll[positionParent].isShowMore
                resetAdapterData()
            } else if (view.id == R.id.cb_select) {
                // A second tap on a checked item unchecks it and only redraws, without rebuilding
                // the list. No sibling is changed, so a group can end up with nothing checked.
                if (positionBean.dataBean.isChecked) {
                    mDataAll[positionParent].dataBean.isChecked = false
                    positionBean.dataBean.isChecked = false
                    notifyDataSetChanged()
                    return@setOnItemChildClickListener
                }
                mDataAll[positionParent].dataBean.isChecked = true
                // In a single-select group, every other checked item with the same parentId is
                // cleared, so at most one child stays checked after the tap.
                if (!mDataAll[positionParent].dataBean.isMoreSelect) {
                    //非多选，只能当前一项为true，其余为false
                    mDataAll.forEach {
                        if (it.dataBean.parentId == mDataAll[positionParent].dataBean.parentId &&
                                it.dataBean.childId != mDataAll[positionParent].dataBean.childId &&
                                it.dataBean.isChecked) {
                            it.dataBean.isChecked = false
                        }
                    }
                } else {
                    // In a multi-select group, the item with an empty childId, which the preset
                    // setters give to their 全部 entry, excludes the specific ones. Choosing it
                    // unchecks all specific siblings, and choosing a specific one unchecks it.
                    // Example: with 全部 checked, tapping two specific children leaves both checked
                    // and 全部 cleared.
                    if (mDataAll[positionParent].dataBean.childId == "") {
                        mDataAll.forEach {
                            if (it.dataBean.parentId == mDataAll[positionParent].dataBean.parentId &&
                                    it.dataBean.childId != mDataAll[positionParent].dataBean.childId &&
                                    it.dataBean.childId != "") {
                                it.dataBean.isChecked = false
                            }
                        }

                    } else {
                        mDataAll.forEach {
                            if (it.dataBean.parentId == mDataAll[positionParent].dataBean.parentId &&
                                    it.dataBean.childId != mDataAll[positionParent].dataBean.childId &&
                                    it.dataBean.childId == "") {
                                it.dataBean.isChecked = false
                            }
                        }
                    }

                }

                // Rebuilding, rather than only redrawing, refreshes mData from mDataAll and sets
                // the positions again.
                resetAdapterData()

            }

        }
        return this
    }


    /**
     * Rebuilds mData from mDataAll in order and stores each item's index there as its position. A
     * head shows unless minCount is negative, and it sets whether its group is expanded. In a
     * folded group, only the first minCount * 3 children show. Example: with minCount 1, a folded
     * group of five children shows three, and expanding it shows all five.
     */
    fun resetAdapterData() {
        mData.clear()
        var onlyChild = 0
        var isShow = false
        // Children placed before the first head use the starting folded state and count toward the
        // limit as one group.
        mDataAll.forEachIndexed { index, d ->
            d.position = index
            if (d.itemType == 1) {
                onlyChild = 0
                isShow = d.isShowMore //每个head都记录一次其余child是否展示
            } else {
                onlyChild++
            }

            if (isShow) {
                mData.add(d)
            } else {
                if (onlyChild <= minCount * 3) {
                    mData.add(d)
                }
            }
        }

        mAdapter.setNewData(mData)
    }


    /*
    isShowTwo :
    是否显示时间2
     */
    fun showTimeSelect(isShowTwo: Boolean = false,
                       timeTitle: String = "创建日期",
                       timeTitleTwo: String = "创建日期"): BaseFilterListDialog {
        // Attaches the time header to the adapter; without this call the time rows never appear.
        // The second row's visibility set here also decides which getFilter overload confirm uses,
        // and whether the badge counts the second range.
        mAdapter.setHeaderView(headView)
        if (isShowTwo) {
            this.tv_time_two.visibility = View.VISIBLE
            tv_time_title_two.visibility = View.VISIBLE
        } else {
            this.tv_time_two.visibility = View.GONE
            tv_time_title_two.visibility = View.GONE
        }
        // Both titles are set even when the second row is hidden.
        tv_time_title.text = timeTitle
        tv_time_title_two.text = timeTitleTwo

        return this
    }

    /**
     * 绑定角标
     */
    fun setAngleMark(mAngleMark: TextView): BaseFilterListDialog {
        // The badge is written only in setMarkGetBackList, so binding it does not change what it
        // shows.
        this.mAngleMark = mAngleMark
        return this
    }

    /**
     * 设置文字显示, 是否设置为默认值（用于重置按钮）
     */
    fun setTimeText(startTime: String?, endTime: String?, isDefault: Boolean = false): BaseFilterListDialog {
        // Null arguments become empty strings. With no end, only the start is shown; otherwise
        // both are joined by a dash, so start A and end B shows "A — B". When isDefault is true,
        // the stored values become the defaults that cleanCheck restores and the badge compares
        // against.
        this.startTime = startTime ?: ""
        this.endTime = endTime ?: ""
        if (endTime.isNullOrEmpty()) {
            tv_time.text = startTime.toString()
        } else {
            tv_time.text = "$startTime — $endTime"
        }
        if (isDefault){
            startTimeDefault = this.startTime
            endTimeDefault = this.endTime
        }
        return this
    }

    /**
     * 设置文字显示
     */
    fun setTimeTextTwo(startTime: String, endTime: String): BaseFilterListDialog {
        // Unlike setTimeText, this always joins both values with the dash, even when they are
        // empty, and records no defaults.
        this.startTimeTwo = startTime
        this.endTimeTwo = endTime
        tv_time_two.text = "$startTime — $endTime"
        return this
    }


    fun showDialog(): BaseFilterListDialog {
        // The list is built only when mData is empty. Groups added after an earlier build
        // therefore do not appear until resetAdapterData runs again.
        if (mData.isEmpty()) {
            resetAdapterData()
        }

        show()
        // After show(), the window gets the bottom dialog animation style and no background
        // drawable, and it is docked to the bottom at the display's full width.
        val window = window
        window?.setWindowAnimations(R.style.Animation_Bottom_Dialog)
        window?.setBackgroundDrawable(null)
        val wl = window?.attributes
        wl?.gravity = Gravity.BOTTOM//设置重力
        val dm3 = window?.windowManager
        val d2 = dm3?.defaultDisplay
        if (wl != null) {
            wl.width = d2!!.width //设置宽度
        }
        window?.attributes = wl

        return this
    }

    /**
     * Appends a head followed by the given beans as children. Nothing is checked here, so any
     * preselection comes from the beans themselves.
     */
    fun setCustomize(parentName: String, parentId: String, data: List<BaseFilterDataBean>): BaseFilterListDialog {
        mDataAll.add(BaseFilterMultipleItem(1, data.size, BaseFilterDataBean(parentName, parentId)))
        data.forEach {
            mDataAll.add(BaseFilterMultipleItem(2, it))
        }
        return this
    }

    /**
     * Appends caller-built items as they are. The caller must keep the head-then-children order
     * that resetAdapterData and setMarkGetBackList depend on.
     */
    fun setCustomizeList(data: List<BaseFilterMultipleItem>): BaseFilterListDialog {
        mDataAll.addAll(data)
        return this
    }

    /**
     * 刷新数据
     */
    fun notifyDataSetChanged() {
        // Only redraws the current mData. It neither rebuilds it from mDataAll nor sets the
        // positions again.
        mAdapter.notifyDataSetChanged()
    }

    //成品状态
    fun setCommodityStatus(): BaseFilterListDialog {
        // Each preset setter appends one head and its fixed children under a shared parentId. The
        // number passed with each head equals the number of children appended after it. Here the
        // fifth bean argument goes to 已启用 rather than to 全部.
        mDataAll.add(BaseFilterMultipleItem(1, 3, BaseFilterDataBean("成品状态", "8810")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "8810", "")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "已启用", "8810", "1", true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "已停用", "8810", "2")))
        return this
    }

    //供应商列表
    fun setSuppler(data: List<BaseFilterDataBean>): BaseFilterListDialog {
        // A 全部 child is added ahead of the caller's items, so the head is passed data.size + 1.
        mDataAll.add(BaseFilterMultipleItem(1, data.size + 1, BaseFilterDataBean("供应商", "8811")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "8811", "", true)))
        data.forEach {
            mDataAll.add(BaseFilterMultipleItem(2, it))
        }
        return this
    }

    //订单状态
    fun setOrderStatus(): BaseFilterListDialog {
        mDataAll.add(BaseFilterMultipleItem(1, 5, BaseFilterDataBean("订单状态", "8812")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "8812", "", true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "待发货", "8812", "2")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "部分发货", "8812", "3")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(3, "已完成", "8812", "4")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(4, "已作废", "8812", "5")))
        return this
    }

    //订单状态
    fun setOrderStatusSimple(): BaseFilterListDialog {
        mDataAll.add(BaseFilterMultipleItem(1, 3, BaseFilterDataBean("订单状态", "8812")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "8812", "", true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "已完成", "8812", "4")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "已作废", "8812", "5")))
        return this
    }

    /**
     * This builds the same head, labels and parentId as setOrderStatusSimple, but gives 已完成 and
     * 已作废 different childIds, so the callback receives different values for them.
     */
    fun setOrderTypeWarehouse(): BaseFilterListDialog {
        mDataAll.add(BaseFilterMultipleItem(1, 3, BaseFilterDataBean("订单状态", "8812")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "8812", "", true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "已完成", "8812", "3")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "已作废", "8812", "4")))
        return this
    }

    //订单类型
    fun setOrderType(): BaseFilterListDialog {
        mDataAll.add(BaseFilterMultipleItem(1, 3, BaseFilterDataBean("订单类型", "8820")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "8820", "", true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "采购入库", "8820", "1")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "采购退货", "8820", "2")))
        return this
    }

    //储值
    fun setStoredValue(): BaseFilterListDialog {
        mDataAll.add(BaseFilterMultipleItem(1, 3, BaseFilterDataBean("是否使用储值账户支付", "8813")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "8813", "", true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "是", "8813", "1")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "否", "8813", "0")))
        return this
    }

    //结余/欠款
    fun setBalance(): BaseFilterListDialog {
        mDataAll.add(BaseFilterMultipleItem(1, 3, BaseFilterDataBean("结余/欠款", "8814")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "8814", "", true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "欠款", "8814", "2")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "结余", "8814", "1")))
        return this
    }

    /**
     * 结算状态
     */
    fun setSettlementStatus(parentName: String? = null): BaseFilterListDialog {
        // parentName replaces the head label. A call with no argument resolves to the
        // zero-argument setSettlementStatus below, because Kotlin prefers the overload that needs
        // no default values. This overload is reached only when a name is passed.
        mDataAll.add(BaseFilterMultipleItem(1, 3, BaseFilterDataBean(parentName ?: "结算状态", "8815")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "8815", "", true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "已结清", "8815", "2")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "未结清", "8815", "1")))
        return this
    }

    //编辑记录
    fun setEdit(): BaseFilterListDialog {
        mDataAll.add(BaseFilterMultipleItem(1, 3, BaseFilterDataBean("是否有编辑记录", "8817")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "8817", "", true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "是", "8817", "1")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "否", "8817", "0")))
        return this
    }

    //核账
    fun setAudit(): BaseFilterListDialog {
        mDataAll.add(BaseFilterMultipleItem(1, 3, BaseFilterDataBean("是否已核账", "8818")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "8818", "", true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "是", "8818", "1")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "否", "8818", "0")))
        return this
    }


    //打印
    fun setPrint(): BaseFilterListDialog {
        mDataAll.add(BaseFilterMultipleItem(1, 3, BaseFilterDataBean("是否打印", "8819")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "8819", "", true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "已打印", "8819", "1")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "未打印", "8819", "2")))
        return this
    }

    //采购方式
    fun setPurchaseWay(): BaseFilterListDialog {
        mDataAll.add(BaseFilterMultipleItem(1, 4, BaseFilterDataBean("采购方式", "8821")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "8821", "", true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "订货入库", "8821", "1")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "扫码入库", "8821", "2")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(3, "直接入库", "8821", "0")))
        return this
    }

    //发货状态
    fun setDeliveryStatus(): BaseFilterListDialog {
        mDataAll.add(BaseFilterMultipleItem(1, 4, BaseFilterDataBean("发货状态", "8822")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "8822", "", true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "未发货", "8822", "0")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "部分发货", "8822", "1")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(3, "已发货", "8822", "2")))
        return this
    }

    //订单类型
    fun setOrderTypeList(): BaseFilterListDialog {
        mDataAll.add(BaseFilterMultipleItem(1, 4, BaseFilterDataBean("订单类型", "8824")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "8824", "", true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "销售订单", "8824", "0")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "退货订单", "8824", "1")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(3, "换货订单", "8824", "2")))
        return this
    }

    //采购类型
    fun setPurchaseTypeList(): BaseFilterListDialog {
        mDataAll.add(BaseFilterMultipleItem(1, 4, BaseFilterDataBean("类型", "8825")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "8825", "", true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "采购入库", "8825", "1")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "采购退货", "8825", "2")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(3, "采购换货", "8825", "3")))
        return this
    }

    //入库状态
    fun setWarehousingStatus(): BaseFilterListDialog {
        mDataAll.add(BaseFilterMultipleItem(1, 4, BaseFilterDataBean("入库状态", "8823")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "8823", "", true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "未入库", "8823", "0")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "部分入库", "8823", "1")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(3, "已入库", "8823", "2")))
        return this
    }

    //状态（启用/停用）
    fun setMouldStatus(isEnable: Boolean): BaseFilterListDialog {
        mDataAll.add(BaseFilterMultipleItem(1, 3, BaseFilterDataBean("状态", "8826")))
        // isEnable decides which of the first two children gets the fifth argument: 全部 when true,
        // 启用 when false.
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "8826", "", isEnable)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "启用", "8826", "1", !isEnable)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "停用", "8826", "0")))
        return this
    }

    /**
     * 作废状态
     */
    fun setInvalidStatus(): BaseFilterListDialog {
        // As in setCommodityStatus, the fifth argument goes to a specific child, 生效, rather than
        // to 全部.
        mDataAll.add(BaseFilterMultipleItem(1, 3, BaseFilterDataBean("作废状态", "348")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "348", "")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "生效", "348", "0", true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "作废", "348", "1")))
        return this
    }

    /**
     * 单据状态
     */
    fun setDocumentStatus(): BaseFilterListDialog {
        mDataAll.add(BaseFilterMultipleItem(1, 3, BaseFilterDataBean("单据状态", "351")))
        // This preset and the ones below pass a sixth argument: false for 全部 and true for the
        // specific children.
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "351", "", true, false)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "已生效", "351", "2", false, true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "已作废", "351", "1", false, true)))
        return this
    }

    /**
     * 裁床单状态
     */
    fun setCutBedDocumentStatus(): BaseFilterListDialog {
        // This shares its parentId with setDocumentStatus, and parentId is what the single-select
        // clearing and the badge group by. Its childIds for 已生效 and 已作废 are swapped relative to
        // that preset.
        mDataAll.add(BaseFilterMultipleItem(1, 3, BaseFilterDataBean("裁床单状态", "351")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "351", "", false, false)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "已生效", "351", "1", true, true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "已作废", "351", "2", false, true)))
        return this
    }

    /**
     * 结算状态
     */
    fun setSettlementStatus(): BaseFilterListDialog {
        // This is the zero-argument overload that a bare setSettlementStatus() call reaches. It
        // has four children under its own parentId.
        mDataAll.add(BaseFilterMultipleItem(1, 4, BaseFilterDataBean("结算状态", "352")))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0, "全部", "352", "", true, false)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(1, "未结清", "352", "1", false, true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(2, "已结清", "352", "2", false, true)))
        mDataAll.add(BaseFilterMultipleItem(2, BaseFilterDataBean(3, "有结余", "352", "3", false, true)))
        return this
    }

    /**
     * Resets the selection without closing the dialog. The first range returns to its defaults,
     * the second range is cleared to empty rather than to defaults, and each bean's reStart runs
     * before the list is rebuilt. The badge stays as it was until the next confirm.
     */
    fun cleanCheck() {
        // 恢复默认时间并清空所有选中状态
        startTime = startTimeDefault
        endTime = endTimeDefault
        // With an empty default start, the row is blanked instead of showing a lone dash.
        if (TextUtils.isEmpty(startTime)) {
            tv_time.text = ""
        } else {
            tv_time.text = "$startTime — $endTime"
        }

        startTimeTwo = ""
        endTimeTwo = ""
        tv_time_two.text = ""

        // reStart runs on heads as well as children.
        for (item in mDataAll) {
            item.dataBean.reStart()
        }
        resetAdapterData()
    }


    /**
     * This callback serves the time rows and the confirm button. The two members with bodies
     * return null by default, so implementers need to override them only when the second time row
     * is shown.
     */
    interface FilterDialogCallback {
        fun selectTime(startTime: String, endTime: String)
        fun getFilter(startTime: String, endTime: String, backList: MutableList<BaseFilterDataBean>)
        fun selectTimeTwo(startTime: String?, endTime: String?): Void? = null

        fun getFilter(startTime: String?, endTime: String?, startTimeTwo: String?, endTimeTwo: String?, backList: MutableList<BaseFilterDataBean>): Void? = null
    }

}
