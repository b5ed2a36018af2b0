/*
 * Shows the right-hand filter drawer for AllotListActivity: a header with start and end date
 * pickers, then grouped options for order status, outgoing warehouse and incoming warehouse. Date
 * picks and option clicks only write into the AllotSearchBean passed to setSearchData. The list is
 * reloaded only when search or reset asks the activity to close the drawer and request data.
 * setSearchData re-ticks the options to match that bean.
 */
package com.syvolio.order.allot.list

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.MDateUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.ResultData
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.utils.Constants
import com.syvolio.order.MyRetrofit
import com.syvolio.order.OrderApi
import com.syvolio.order.R
import com.syvolio.order.data.AllotMultiBean
import com.syvolio.order.data.AllotSearchBean
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class AllotFilterFragment : BaseFragment() {

    private var adapter: AllotFilterAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_order_filter
    }

    override fun onStartLoad() {
    }


    /**
     * Read only when initView builds the lists. A value of 1 relabels status id 2 and sends the
     * outgoing group to the search endpoint and the incoming group to searchAll; any other value
     * swaps the two endpoints.
     */
    private var type : Int = 0
    override fun initView(rootView: View) {
        super.initView(rootView)
        //加载adapter
        initAdapter()
        // Must run after initAdapter, because the two date TextViews live in the header that
        // initAdapter inflates; before that they are null and no listener would be attached.
        initListener()
        requestData()
    }

    private var tv_time_start: TextView? = null
    private var tv_time_end: TextView? = null

    private fun initListener() {
        tv_time_start?.setOnClickListener {
            // The start picker ranges from three years ago to now and opens on now; only the text
            // before the first space of the pick is stored and shown.
            val cal = Calendar.getInstance()
            cal.add(Calendar.YEAR, -3)
            val endTime = simpleDateFormat.format(Date())
            val startTime = simpleDateFormat.format(cal.time)
            //时间选择器
            val tpk = CustomDatePicker(mContext,
                {time ->
                    //更新开始时间
                    allotSearchBean?.startTime = time.split(" ")[0]
                    tv_time_start?.text = allotSearchBean?.startTime
                },startTime, endTime)
            tpk.setCanShowPreciseTime(false)
            tpk.show(endTime)
        }
        tv_time_end?.setOnClickListener {
            // The end picker takes its lower bound from the stored start, so with no start it only
            // shows a toast and returns.
            if (allotSearchBean?.startTime.isNullOrBlank()) {
                //提示先选择开始
                ToastUtils.showToast("请先选择开始时间")
                return@setOnClickListener
            }
            val cal = Calendar.getInstance()
            // The stored start is parsed back into a date so the range runs from it to now, and
            // the picker opens on that start.
            cal.time = MDateUtils.stringToDate(allotSearchBean?.startTime)
            val endTime = simpleDateFormat.format(Date())
            val startTime = simpleDateFormat.format(cal.time)
            //时间选择器
            val tpk = CustomDatePicker(mContext,
                {time ->
                    //更新结束时间
                    allotSearchBean?.endTime = time.split(" ")[0]
                    tv_time_end?.text = allotSearchBean?.endTime
                },startTime, endTime)
            tpk.setCanShowPreciseTime(false)
            tpk.show(startTime)
        }
        // Reset blanks every filter field and runs the same submit path right away, so the list
        // reloads without filters.
        view!!.findViewById<TextView>(R.id.tv_reset).setOnClickListener {
            resetData()
        }
        // Search sends nothing itself; the selections are already in the shared bean, so
        // submitData only asks the activity to reload.
        view!!.findViewById<TextView>(R.id.tv_search).setOnClickListener {
            //提交并刷新数据
            submitData()
        }
    }

    private fun resetData() {
        allotSearchBean?.endTime = ""
        allotSearchBean?.startTime = ""
        allotSearchBean?.inStorageId = ""
        allotSearchBean?.outStorageId = ""
        allotSearchBean?.status = ""
        submitData()
    }

    /**
     * Only an AllotListActivity host is handled; any other host makes this a no-op. The drawer is
     * closed before the reload is requested.
     */
    private fun submitData() {
        val activity = activity
        if (activity is AllotListActivity) {
            //更新数据并请求数据
            activity.closeRightDrawer()
            activity.requestData()
        }
    }

    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    private fun requestData() {
        val item = ArrayList<CustBean>()
        // The status group is built locally and added at once; its first entry starts checked and
        // the chosen entry's id becomes the status filter.
        item.add(CustBean(dataType = 0, id = "", name = "全部", isChecked = true))
        item.add(CustBean(dataType = 0, id = "1", name = "待出库", isChecked = false))
        item.add(CustBean(dataType = 0, id = "2", name = if (type == 1) "已出库" else "待入库", isChecked = false))
        item.add(CustBean(dataType = 0, id = "3", name = "调拨完成", isChecked = false))
        item.add(CustBean(dataType = 0, id = "0", name = "已作废", isChecked = false))
        val orderListStatus = AllotMultiBean("订单状态", item, 0)
        orderListStatus.subItems = item
        adapter?.addData(orderListStatus)
        val map = HashMap<String, Any>()
        map["pageNo"] = 1
        map["pageSize"] = 1000
        map["isEnable"] = true
        val create: OrderApi = MyRetrofit.create
        // zip waits for both storage requests and emits one list, so both warehouse groups appear
        // together; if either request fails, the error handler shows its message and neither group
        // is added.
        Flowable.zip(
            create.getStorehouseManagerData(
                if (type == 1) "/base/storage/search" else "/base/storage/searchAll", map
            ),
            create.getStorehouseManagerData(
                if (type == 1) "/base/storage/searchAll" else "/base/storage/search", map
            ),
            BiFunction<ResultData<StorehouseBean>, ResultData<StorehouseBean>, List<MultiItemEntity>>
            { t1, t2 ->
                val data2 = ArrayList<MultiItemEntity>()
                val item2 = ArrayList<CustBean>()
                item2.add(CustBean(dataType = 1, id = "", name = "全部", isChecked = true))
                // A missing list leaves the group with only its checked first entry, and null ids
                // or names become empty strings. Outgoing options use dataType 1 and incoming ones
                // dataType 2, which the click handler and refreshUI use to route selections.
                t1.list?.let {
                    for (i in it) {
                        item2.add(CustBean(dataType = 1, id = i.id ?: "", name = i.storageName ?: ""))
                    }
                }
                val orderListStatus2 = AllotMultiBean("调出仓库", item2, 1)
                orderListStatus2.subItems = item2
                data2.add(orderListStatus2)

                val item3 = ArrayList<CustBean>()
                item3.add(CustBean(dataType = 2, id = "", name = "全部", isChecked = true))
                t2.list?.let {
                    for (i in it) {
                        item3.add(CustBean(dataType = 2, id = i.id ?: "", name = i.storageName ?: ""))
                    }
                }
                val orderListStatus3 = AllotMultiBean("调入仓库", item3, 2)
                orderListStatus3.subItems = item3
                data2.add(orderListStatus3)

                data2
            }
        ).compose(RxSchedulers.compose()).`as`(
            AutoDispose.autoDisposable<List<MultiItemEntity>>(
                scopeProvider
            )
        ).subscribe({
            // The warehouse groups are appended after the status group, then every group is
            // expanded so its options show without a tap.
            adapter?.addData(it)
            //展开全部
            adapter?.expandAll()
        },{
            ToastUtils.showToast(it.message)
        })
    }

    private fun initAdapter() {
        // Three columns: the span lookup below gives group titles all 3 spans so each starts its
        // own row, while options take 1 span and sit three per row.
        view!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            GridLayoutManager(mContext, 3)
        adapter = AllotFilterAdapter()
        //添加头布局
        val headerView = View.inflate(mContext, R.layout.item_order_list_right_header, null)
        tv_time_start = headerView.findViewById(R.id.tv_time_start)
        tv_time_end = headerView.findViewById(R.id.tv_time_end)
        adapter?.setHeaderView(headerView)
        adapter?.setSpanSizeLookup { _, position ->
            if (adapter?.data?.get(position)?.itemType ==  Constants.KEY_TITLE) {
                3
            } else {
                1
            }
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        //设置点击
        adapter?.setOnItemClickListener { adapter, _, position ->
            val data = adapter.data
            val item = data[position]
            if (item is CustBean) {
                //恢复其他选项
                data.forEach {
                    if (it is CustBean && it.dataType == item.dataType) {
                        it.isChecked = false
                    }
                }
                item.isChecked = true
                adapter.notifyDataSetChanged()
                //修改筛选范围
                when(item.dataType){
                    0 -> {
                        allotSearchBean?.status = item.id
                    }
                    1 -> {
                        allotSearchBean?.outStorageId = item.id
                    }
                    2 -> {
                        allotSearchBean?.inStorageId = item.id
                    }
                }
                //不需要实时刷新，只需要确定了在刷新即可
            }
        }
    }

    private var allotSearchBean: AllotSearchBean? = null

    fun setSearchData(allotSearchBean: AllotSearchBean) {
        this.allotSearchBean = allotSearchBean
        refreshUI(allotSearchBean)
    }

    private fun refreshUI(it: AllotSearchBean) {
        // Blank dates show the placeholder text. Each option is unchecked and re-ticked only when
        // its id equals the bean field for its group, so a status of "3" ticks only the entry
        // built with id "3".
        tv_time_start?.text = if (it.startTime.isNullOrBlank()) "请选择" else it.startTime
        tv_time_end?.text = if (it.endTime.isNullOrBlank()) "请选择" else it.endTime
        // Only options already in the adapter are updated; warehouse options that arrive later
        // from requestData keep their default of first entry checked.
        adapter?.data?.let {
            for (i in it)  {
                if (i is CustBean) {
                    i.isChecked = false
                    when(i.dataType){
                        0 -> {
                            if (i.id == allotSearchBean?.status) {
                                i.isChecked = true
                            }
                        }
                        1 -> {
                            if (i.id == allotSearchBean?.outStorageId) {
                                i.isChecked = true
                            }
                        }
                        2 -> {
                            if (i.id == allotSearchBean?.inStorageId) {
                                i.isChecked = true
                            }
                        }
                    }
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

	companion object {
		val TAG =  "AllotFilterFragment"

		}

    fun setType(type: Int) {
        this.type = type
    }
}
