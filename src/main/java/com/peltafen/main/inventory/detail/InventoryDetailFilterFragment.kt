/*
 * Filter drawer panel that loads enabled staff and shows them as a single-choice "盘点员" group in a
 * three-column grid, with an optional header holding start and end time pickers. setParams hands
 * in the shared InventoryDetailFilterData and restores the selection from it. Search writes the
 * chosen staff id and times back into that same object, then asks InventoryOrderDetailActivity to
 * close the drawer and re-run its query. Until setParams runs, filterData is null and search
 * writes nothing.
 */
package com.peltafen.main.inventory.detail

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter.SpanSizeLookup
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.StaffBean
import com.peltafen.main.inventory.manager.InventoryManagerFilterAdapter
import com.peltafen.utils.utils.MDateUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.FilterItemBean
import com.syvolio.core.data.FilterMultiBean
import com.syvolio.core.data.InventoryDetailFilterData
import com.syvolio.core.utils.Constants
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class InventoryDetailFilterFragment : BaseFragment() {


    /**
     * One lazy instance shared by loading, selection, header toggling and restoring, so every step
     * works on the same data list.
     */
    private val adapter by lazy {
        InventoryManagerFilterAdapter()
    }

    /**
     * These labels live in headView, which is not in the fragment layout; they appear only after
     * setParams attaches the header.
     */
    private var tv_time_end: TextView? = null
    private var tv_time_start: TextView? = null

    private var headView: View? = null
    private var filterData: InventoryDetailFilterData? = null

    /**
     * Minute precision; it bounds the date pickers and must match what MDateUtils.stringToDate
     * parses back.
     */
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)


    override fun getLayoutId(): Int {
        return R.layout.fragment_inventory_filter
    }

    override fun onStartLoad() {
        requestData()
    }

    override fun initView(view: View) {
        super.initView(view)

        headView = View.inflate(
            mContext,
            R.layout.item_fliter_time_header,
            null
        )
        tv_time_start = headView?.findViewById<TextView>(R.id.tv_time_start)
        tv_time_end = headView?.findViewById<TextView>(R.id.tv_time_end)

        initAdapter()
        initListener()
        // Each response clears the adapter data before adding, so repeated loads replace the group
        // instead of duplicating it.
        requestData()
    }

    private fun requestData() {
        val params = HashMap<String, Any>().apply {
            put("isEnable", true)//状态
            put("pageNo", 1)//当前页
            // A single page of up to 1000 staff; any further staff are not offered.
            put("pageSize", "1000")//页码大小
        }
        MyRetrofit.create.getStaffDatas(params)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                {
                    showSuccessView()

                    // Title row whose sub items are filled in below and flattened into rows by
                    // expandAll.
                    val bean = FilterMultiBean("盘点员", arrayListOf(), 0)

                    val tempList = ArrayList<FilterItemBean>()
                    // Pre-checked "全部" entry with an empty id, meaning no staff filter; a reload
                    // resets the check here without restoring filterData's id.
                    val item0 = FilterItemBean("", "全部", true)
                    tempList.add(item0)

                    it.list?.let {
                        val datas = it as ArrayList<StaffBean>
                        datas.forEachIndexed { i, data ->
                            val item = FilterItemBean(
                                id = data.id ?: "",
                                name = data.realName ?: "",
                                isChecked = false
                            )
                            tempList.add(item)
                        }
                    }
                    bean.subItems = tempList
                    adapter.data.clear()
                    adapter.addData(mutableListOf(bean))
                    // Expanding turns the sub items into their own rows, which the span lookup and
                    // click handler rely on.
                    adapter.expandAll()
                },
                {
                    showErrorView()

                    ToastUtils.showToast(it.message)
                })
    }

    private fun initListener() {
        tv_time_start?.setOnClickListener {

            val date = Date()
            val calendar = Calendar.getInstance()
            // Start picker range runs from 100 years ago up to now, and it opens on now.
            calendar.add(Calendar.YEAR, -100)

            val endTimeMillis = simpleDateFormat.format(date)
            val startTimeMillis = simpleDateFormat.format(calendar.time)

            val customDatePicker = CustomDatePicker(
                mContext!!,
                { time: String? -> tv_time_start?.text = time },
                startTimeMillis,
                endTimeMillis
            )
            customDatePicker.setCanShowPreciseTime(true)
            customDatePicker.show(endTimeMillis)

        }
        tv_time_end?.setOnClickListener {
            // An end time needs a start, because the start becomes the end picker's lower bound;
            // the "请选择" placeholder counts as blank.
            if (getTextViewResult(tv_time_start).isBlank()) {
                ToastUtils.showToast("请先选择开始时间")
                return@setOnClickListener
            }
            val calendar = Calendar.getInstance()
            calendar.time = MDateUtils.stringToDate(getTextViewResult(tv_time_start))
            //结束时间
            val date = Date()
            val endTimeMillis = simpleDateFormat.format(date)
            // End picker range runs from the chosen start up to now, and it opens on the start.
            val startTimeMillis = simpleDateFormat.format(calendar.time)

            val customDatePicker = CustomDatePicker(
                mContext!!,
                { time: String -> tv_time_end?.text = time },
                startTimeMillis,
                endTimeMillis
            )
            customDatePicker.setCanShowPreciseTime(true)
            customDatePicker.show(startTimeMillis)
        }

        requireView()?.findViewById<TextView>(R.id.tv_reset)?.setOnClickListener {
            resetData()
        }
        requireView()?.findViewById<TextView>(R.id.tv_search)?.setOnClickListener {

            // 返回盘点员记录，默认全部(不传)
            for (data in adapter.data) {
                // Overwrites filterData.id for each checked item, so the last checked one wins; a
                // checked "全部" writes "".
                if (data is FilterItemBean && data.isChecked) {
                    filterData?.apply {
                        id = data.id
                    }
                }
            }


            // 返回盘点时间筛选默认全部(不传)
            filterData?.apply {
                // An unset label maps to "", so an empty time means no time filter.
                startTime = getTextViewResult(tv_time_start)
            }
            filterData?.apply {
                endTime = getTextViewResult(tv_time_end)
            }

            submitData()
        }

    }

    private fun resetData() {
        val activity = activity
        // Clearing is left to the activity; this fragment's checks and time labels are not changed
        // here.
        if (activity != null && activity is InventoryOrderDetailActivity) {
            activity.resetFilterData()
        }

        submitData()

    }

    /**
     * 提交根据当前的adapter数据筛选
     */
    private fun submitData() {
        val activity = activity
        // Only an InventoryOrderDetailActivity host reacts; under any other host submitting does
        // nothing.
        if (activity != null && activity is InventoryOrderDetailActivity) {
            activity?.closeRightDrawer()
            activity.changeSearchFilterData()
        }
    }

    private fun initAdapter() {
        val recyclerview = requireView()?.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview?.layoutManager = GridLayoutManager(mContext, 3)
        adapter.apply {
            // Title rows span all 3 columns and staff items take 1 each; e.g. the title plus "全部"
            // and 5 staff gives one title row, then two rows of 3.
            this.spanSizeLookup = SpanSizeLookup { gridLayoutManager, position ->
                return@SpanSizeLookup if ((data[position] as MultiItemEntity).itemType == Constants.KEY_TITLE) 3 else 1
            }
        }
        recyclerview?.adapter = adapter

        adapter.setOnItemClickListener { adapter, view, position ->
            val data1 = adapter.data as ArrayList<MultiItemEntity>

            val item = data1[position]
            // Single choice within a group: every item sharing the tapped item's dataType is
            // unchecked, then the tapped one is checked; taps on title rows are ignored.
            if (item is FilterItemBean) {
                data1.forEach {
                    if (it is FilterItemBean) {
                        if (it.dataType == item.dataType) {
                            it.isChecked = false
                        }
                    }
                }
                item.isChecked = true
                adapter.notifyDataSetChanged()
            }
        }
    }

    fun setParams(filterParams: InventoryDetailFilterData, isShowTime: Boolean) {
        // Kept by reference, so search mutates the caller's object rather than a copy.
        this.filterData = filterParams

        // 是否显示时间筛选头部
        if (isShowTime) {
            // The time header is shown only when asked for; otherwise any header is removed.
            adapter.setHeaderView(headView)
        } else {
            adapter.removeAllHeaderView()
        }
        refreshUI(filterParams)
    }

    private fun refreshUI(filterParams: InventoryDetailFilterData) {
        // Blank times show the "请选择" placeholder, which getTextViewResult maps back to "".
        tv_time_start?.text = if(filterParams.startTime.isNullOrBlank())"请选择" else filterParams.startTime
        tv_time_end?.text = if(filterParams.endTime.isNullOrBlank())"请选择" else filterParams.endTime

        for (item in adapter.data) {
            if (item is FilterItemBean) {
                item.isChecked = false
                // Restores the check by exact id match; a null id, or staff not loaded yet, leaves
                // nothing checked, while an id of "" re-checks "全部".
                if (item.id == filterParams.id) {
                    item.isChecked = true
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    // 获取值，如果等于提示值，返回空字符串
    private fun getTextViewResult(textView: TextView?): String {
        // A null view also yields "", so a missing header reads as an unset time.
        return when (textView) {
            null -> {
                ""
            }
            else -> {
                val result = textView.text.toString().trim()
                when (result) {
                    "请选择" -> ""
                    else -> result
                }
            }
        }
    }
}
