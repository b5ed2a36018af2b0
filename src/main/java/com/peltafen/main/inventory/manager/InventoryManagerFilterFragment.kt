/*
 * Filter drawer for the inventory-count list: it loads warehouses from the network and builds
 * three single-choice option groups (warehouse, count status, count type) below a date-range
 * header in a three-column grid. Each group's items share a dataType (0, 1 or 2), and that number
 * decides which InventoryParams field a checked item's id is written to. The InventoryParams
 * object handed in through setParams is changed in place. Search copies the checked items and the
 * dates into it, and reset blanks every field. Both then ask a hosting InventoryManagerActivity to
 * close its drawer and reload.
 */
package com.peltafen.main.inventory.manager

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.MDateUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.FilterItemBean
import com.syvolio.core.data.FilterMultiBean
import com.syvolio.core.data.InventoryParams
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.utils.Constants

import kotlinx.android.synthetic.main.fragment_inventory_filter.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 盘点管理筛选页
 * InventoryManagerFilterFragment
 */
class InventoryManagerFilterFragment : BaseFragment() {
    /**
     * After expandAll, holds group title rows and FilterItemBean option rows side by side in one
     * flat list, which every loop in this class scans.
     */
    private val adapter by lazy { InventoryManagerFilterAdapter() }
    /**
     * These live in the header inflated by initAdapter, not in the fragment layout, so they are
     * found by hand and stay null until initView has run.
     */
    private var tv_time_start: TextView? = null
    private var tv_time_end: TextView? = null

    /**
     * Bounds the date pickers and formats their range; picker results are cut at the first space,
     * so "yyyy-MM-dd HH:mm" is shown as just "yyyy-MM-dd".
     */
    var simpleDateFormat =  SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    /**
     * While this is null, search and reset still close the drawer and trigger a reload, but every
     * field write is skipped by the safe calls.
     */
    private var inventoryParams: InventoryParams? = null

    override fun initLazy() {
        requestData()
    }

    /**
     * Called from both initLazy and onStartLoad; AutoDispose ties the subscription to
     * scopeProvider, so a response arriving after the fragment's scope ends is not delivered.
     */
    private fun requestData() {
        MyRetrofit.create.getInventoryWarehousData()
            .compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                showSuccessView()
                hideLoadingDialog()
                dealData(it.list)
            }, {
                hideLoadingDialog()
                showErrorView()
                ToastUtils.showToast(it.message)
            })
    }

    /**
     * Null warehouse ids and names become "". The leading item of each group has an empty id and
     * starts checked, so choosing it writes "" into that group's field. Rebuilding marks the
     * leading items as checked whatever the current params hold.
     */
    private fun dealData(list: ArrayList<StorehouseBean>?) {
        val cangku = FilterMultiBean("仓库", arrayListOf(), 0)
        val allItem = FilterItemBean("", "全部仓库", true, dataType = 0)
        val items = arrayListOf<FilterItemBean>()
        items.add(allItem)
        list?.forEach {
            val id = it.id ?: ""
            val name = it.storageName ?: ""
            val item = FilterItemBean()
            item.id = id
            item.name = name
            item.dataType = 0
            items.add(item)
        }
        cangku.subItems = items

        val pandianzhuangtai = FilterMultiBean("盘点状态", arrayListOf(), 1)
        val allItem1 = FilterItemBean("", "全部", true, dataType = 1)
        // Status ids are "1", "2" and "0" in display order; these strings are what gets written
        // into status.
        val item1 = FilterItemBean("1", "盘点中", false, dataType = 1)
        val item2 = FilterItemBean("2", "盘点完成", false, dataType = 1)
        val item3 = FilterItemBean("0", "已取消", false, dataType = 1)
        val items1 = arrayListOf<FilterItemBean>()
        items1.add(allItem1)
        items1.add(item1)
        items1.add(item2)
        items1.add(item3)
        pandianzhuangtai.subItems = items1


        val pandianleixing = FilterMultiBean("盘点类型", arrayListOf(), 2)
        val allItem2 = FilterItemBean("", "全部", true, dataType = 2)
        val item4 = FilterItemBean("1", "部分盘点", false, dataType = 2)
        val item5 = FilterItemBean("0", "全部盘点", false, dataType = 2)
        val items2 = arrayListOf<FilterItemBean>()
        items2.add(allItem2)
        items2.add(item4)
        items2.add(item5)
        pandianleixing.subItems = items2

        val arrayListOf = listOf(cangku, pandianzhuangtai, pandianleixing)
        // Clearing first makes a repeat load replace the groups instead of appending a second set.
        adapter.data.clear()
        adapter.addData(arrayListOf)
        adapter.expandAll()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_inventory_filter
    }

    override fun onStartLoad() {
        requestData()
    }

    override fun initView(view: View) {
        super.initView(view)
        initAdapter()
        initListener()
    }

    private fun initListener() {
        // The start picker allows from three years ago up to now and opens on now.
        tv_time_start?.setOnClickListener {
            val cal = Calendar.getInstance()
            cal.add(Calendar.YEAR, -3)
            val endTime = simpleDateFormat.format(Date())
            val customDatePicker1 = CustomDatePicker(
                mContext, CustomDatePicker.ResultHandler { time ->
                    tv_time_start?.text = time.split(" ")[0]
                }, simpleDateFormat.format(cal.time), endTime
            )
            customDatePicker1.setCanShowPreciseTime(false)
            customDatePicker1.show(endTime)
        }
        tv_time_end?.setOnClickListener {
            // The end picker's lower bound is the chosen start date, parsed back from the label,
            // so the end cannot precede the start; without a start there is nothing to parse,
            // hence the early toast.
            if (getTextViewResult(tv_time_start).isBlank()) {
                ToastUtils.showToast("请先选择开始时间")
                return@setOnClickListener
            }

            val cal = Calendar.getInstance()
            cal.time = MDateUtils.stringToDate(getTextViewResult(tv_time_start))
            val endTime = simpleDateFormat.format(Date())
            val startTime = simpleDateFormat.format(cal.time)
            val customDatePicker1 = CustomDatePicker(
                mContext, CustomDatePicker.ResultHandler { time ->
                    tv_time_end?.text = time.split(" ")[0]
                }, startTime, endTime
            )
            customDatePicker1.setCanShowPreciseTime(false)
            customDatePicker1.show(startTime)
        }
        tv_reset.setOnClickListener {
            resetData()
        }
        // Clicks keep at most one checked item per dataType, so each field gets at most one write;
        // a time still showing the placeholder is sent as "".
        tv_search.setOnClickListener {
            val data = adapter.data

            data.forEach {
                if (it is FilterItemBean) {
                    val data1 = it as FilterItemBean
                    if (data1.isChecked) {
                        if (data1.dataType == 0) {
                            inventoryParams?.storageId = data1.id
                        }
                        if (data1.dataType == 1) {
                            inventoryParams?.status = data1.id
                        }
                        if (data1.dataType == 2) {
                            inventoryParams?.takeStockType = data1.id
                        }
                    }
                }
            }
            inventoryParams?.startTime = getTextViewResult(tv_time_start)
            inventoryParams?.endTime = getTextViewResult(tv_time_end)
            submitData()
        }
    }

    /**
     * Only the params are cleared here; checks and date labels on screen are redrawn only when
     * setParams calls refreshUI.
     */
    private fun resetData() {
        inventoryParams?.endTime = ""
        inventoryParams?.startTime = ""
        inventoryParams?.storageId = ""
        inventoryParams?.status = ""
        inventoryParams?.takeStockType = ""
        submitData()
    }

    /**
     * Does nothing unless hosted by InventoryManagerActivity; the drawer is closed before the
     * reload is requested.
     */
    private fun submitData() {
        when (activity) {
            is InventoryManagerActivity -> {
                (activity as InventoryManagerActivity).closeRightDrawer()
                (activity as InventoryManagerActivity).requestData()
            }
        }
    }

    private fun initAdapter() {
        recyclerview.layoutManager = GridLayoutManager(mContext, 3)
        // Title rows take all three columns and each option takes one, giving three options per
        // row under each title.
        adapter.spanSizeLookup =
            BaseQuickAdapter.SpanSizeLookup { gridLayoutManager, i -> if (adapter.data.get(i).itemType == Constants.KEY_TITLE) 3 else 1 }

        recyclerview.adapter = adapter

        val header = View.inflate(mContext, R.layout.item_fliter_time_header, null)
        tv_time_start = header.findViewById(R.id.tv_time_start)
        tv_time_end = header.findViewById(R.id.tv_time_end)
        adapter.setHeaderView(header)

        // Makes each group single-choice: title rows fail the cast and are ignored; otherwise
        // every item with the clicked item's dataType is unchecked before the clicked one is
        // checked.
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val data = adapter.data[position] as? FilterItemBean ?: return@OnItemClickListener
                // 1。 循环遍历 相同属性的 全部置为false
                val data2 = adapter.data
                data2.forEach {
                    if (it is FilterItemBean) {
                        val data1 = it as FilterItemBean
                        if (data1.dataType == data.dataType) {
                            data1.isChecked = false
                        }
                    }
                }
                // 2。 当前的选项置为选中
                data.isChecked = true
                adapter.notifyDataSetChanged()
            }
    }

    /**
     * Keeps the caller's reference rather than a copy, so the later writes from search and reset
     * land in the caller's object.
     */
    fun setParams(inventoryParams: InventoryParams?) {
        this.inventoryParams = inventoryParams
        refreshUI(inventoryParams)
    }

    /**
     * An option is checked only when its id equals its field, so a field of "" checks the leading
     * item, while a value matching no id leaves the group with nothing checked.
     */
    private fun refreshUI(inventoryParams: InventoryParams?) {
        tv_time_start?.text = if (inventoryParams?.startTime.isNullOrBlank()) "请选择" else inventoryParams?.startTime
        tv_time_end?.text = if (inventoryParams?.endTime.isNullOrBlank()) "请选择" else inventoryParams?.endTime

        val data = adapter.data
        data.forEach {
            if (it is FilterItemBean) {
                val data1 = it as FilterItemBean
                data1.isChecked = false
                when (data1.dataType) {
                    0 -> {
                        if (data1.id == inventoryParams?.storageId) {
                            data1.isChecked = true
                        }
                    }
                    1 -> {
                        if (data1.id == inventoryParams?.status) {
                            data1.isChecked = true
                        }
                    }
                    2 -> {
                        if (data1.id == inventoryParams?.takeStockType) {
                            data1.isChecked = true
                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Turns a missing view or the placeholder label into "", so callers can test isBlank and never
     * send the placeholder as a date.
     */
    private fun getTextViewResult(textView: TextView?): String {
        if (textView == null) return ""
        val trim = textView.text.toString().trim()
        if (trim == "请选择") return ""
        return trim
    }
}
