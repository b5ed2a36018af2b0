/*
 * Builds a stock-log filter drawer: it fetches the storehouse list and the goods' color/size
 * options together, zips them into four single-choice groups (types, storehouses, colors, sizes)
 * under a date-range header, and writes the chosen values into a StockLogParams object owned by
 * the host. Selection state lives only in each FilterItemBean's isChecked flag inside the adapter
 * data, grouped by dataType 0 to 3; clicks, search and refreshUI all read or write it by that
 * index. setParams must hand in the params object first, since reset and search write to it
 * through safe calls. After writing, a StockLogActivity host is asked to reload and close the
 * drawer.
 */
package com.peltafen.main.stock.log

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MainApi
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ResultData
import com.peltafen.main.inventory.manager.InventoryManagerFilterAdapter
import com.peltafen.main.warehousing.LogColorSize
import com.peltafen.main.warehousing.StockLogParams
import com.peltafen.utils.utils.MDateUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.FlowableSubscribeProxy
import com.syvolio.core.data.FilterItemBean
import com.syvolio.core.data.FilterMultiBean
import com.syvolio.core.data.StorehouseBean
import com.syvolio.core.utils.Constants
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

/**
 * 存货进销存之源单筛选
 */
class StockFilterFragment : BaseFragment() {
    /**
     * Shared with the host through setParams and mutated in place; while null, reset and search
     * update the UI but store nothing.
     */
    private var logParams: StockLogParams? = null
    private var goodsType: String? = null
    private var goodsId: String? = null
    private val adapter by lazy {
        InventoryManagerFilterAdapter()
    }
    private val mainApi: MainApi = MyRetrofit.create
    private var tv_time_start: TextView? = null
    private var tv_time_end: TextView? = null
    //时间格式，如2021-01-01 12:30
    var simpleDateFormat: SimpleDateFormat =     SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    companion object {
        val TAG = "StockFilterFragment"
    }
    override fun initLazy() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_inventory_filter
    }

    /**
     * initView also calls requestData, so both paths send the same pair of requests, and each
     * result replaces the adapter data.
     */
    override fun onStartLoad() {
        requestData()
    }

    /**
     * initAdapter must run before initListener because the time TextViews come from the header
     * inflated there; otherwise tv_time_start and tv_time_end are still null and their click
     * listeners are never attached.
     */
    override fun initView(view: View) {
        super.initView(view)
        goodsId = arguments?.getString("goodsId")
        goodsType = arguments?.getString("goodsType")
        initAdapter()

        initListener()
        requestData()
    }

    private fun requestData() {
        val map = HashMap<String, Any>()
        map["pageNo"] = 1
        // A page size of 1000 is meant to return every storehouse in one request, so the warehouse
        // group is built from this single page.
        map["pageSize"] = 1000
        val storehouseManagerData = mainApi.getStorehouseManagerData(map)
        var url = "/stock/v1/log/colorSize/search"
        // The endpoint switches whenever goodsType contains "materials" anywhere in it; a null or
        // empty goodsType keeps the default path.
        if(!goodsType.isNullOrEmpty()) {
            if(goodsType!!.contains("materials")) {
                url = "/stock/v1/material/log/colorSize/search"
            }
        }
        // A missing goodsId is sent as an empty string rather than being skipped.
        val stockLogColorSize = mainApi.getStockLogColorSize(url,goodsId ?: "")
        // zip emits only once both requests have emitted; if either one fails, the error branch
        // shows the error view instead.
        Flowable.zip(storehouseManagerData, stockLogColorSize,
            object : BiFunction<ResultData<StorehouseBean>, LogColorSize, ArrayList<MultiItemEntity>> {
                override fun apply(t1: ResultData<StorehouseBean>, t2: LogColorSize): ArrayList<MultiItemEntity> {
                    val result: ArrayList<MultiItemEntity> = ArrayList()
                    // The last constructor argument is the group's dataType, and each item in the
                    // group repeats it; the click handler and the search button rely on this
                    // shared index to keep one choice per group.
                    val filterMultiBean0 = FilterMultiBean("类型", ArrayList(), 0)
                    val listMutable0: MutableList<MultiItemEntity> = ArrayList()
                    // Each group starts with a pre-checked item whose id is "", so choosing it, or
                    // choosing nothing else, sends an empty filter value.
                    listMutable0.add(FilterItemBean("", "全部", true,false,0))
                    listMutable0.add(FilterItemBean("1", "销售商品", false,false,0))
                    listMutable0.add(FilterItemBean("8", "修改库存", false,false,0))
                    listMutable0.add(FilterItemBean("2", "商品退货", false,false,0))
                    listMutable0.add(FilterItemBean("6", "采购入库", false,false,0))
                    listMutable0.add(FilterItemBean("7", "采购退货", false,false,0))
                    listMutable0.add(FilterItemBean("5", "调拨", false,false,0))
                    listMutable0.add(FilterItemBean("4", "编辑订单", false,false,0))
                    listMutable0.add(FilterItemBean("15", "盘点", false,false,0))
                    listMutable0.add(FilterItemBean("10", "新建商品", false,false,0))
                    listMutable0.add(FilterItemBean("9", "采购作废", false,false,0))
                    listMutable0.add(FilterItemBean("13", "调拨作废", false,false,0))
                    listMutable0.add(FilterItemBean("3", "订单作废", false,false,0))
                    filterMultiBean0.setSubItems(listMutable0)
                    result.add(filterMultiBean0)
                    val filterMultiBean1 = FilterMultiBean("仓库", ArrayList(),1)
                    val listMutable1: MutableList<MultiItemEntity> = ArrayList()
                    listMutable1.add(FilterItemBean("", "全部", true,false,1))
                    // When the storehouse list is null, the group holds only its "全部" item.
                    if (t1.list != null) {
                        for (storehouseBean in t1.list!!) {
                            listMutable1.add(FilterItemBean(storehouseBean.id ?: "", storehouseBean.storageName ?: "", false,false,1))
                        }
                    }
                    filterMultiBean1.setSubItems(listMutable1)
                    result.add(filterMultiBean1)
                    val filterMultiBean2 = FilterMultiBean("颜色", ArrayList(),2)
                    val listMutable2: MutableList<MultiItemEntity> = ArrayList()
                    listMutable2.add(FilterItemBean("", "全部", true,false,2))
                    if (t2.colorList != null) {
                        for (color in t2.colorList!!) {
                            // Color and size strings act as both the id and the label, so the text
                            // itself becomes the filter value.
                            listMutable2.add(FilterItemBean(color, color, false,false,2))
                        }
                    }
                    filterMultiBean2.setSubItems(listMutable2)
                    result.add(filterMultiBean2)
                    val filterMultiBean3 = FilterMultiBean("尺码", ArrayList(), 3)
                    val listMutable3: MutableList<MultiItemEntity> = ArrayList()
                    listMutable3.add(FilterItemBean("", "全部", true,false,3))
                    if (t2.sizeList != null) {
                        for (size in t2.sizeList!!) {
                            listMutable3.add(FilterItemBean(size,size, false,false,3))
                        }
                    }
                    filterMultiBean3.setSubItems(listMutable3)
                    result.add(filterMultiBean3)
                    return result
                }
            })
            .compose(RxSchedulers.compose())
            .`as`<FlowableSubscribeProxy<ArrayList<MultiItemEntity>>>(
                AutoDispose.autoDisposable(scopeProvider)
            )
            .subscribe({
                showSuccessView()
                // Clearing before addData replaces the data rather than adding to it; expandAll
                // then inserts every group's items into the flat list so the grid shows them.
                adapter.data.clear()
                adapter.addData(it)
                adapter.expandAll()
            }, {
                showErrorView()
                ToastUtils.showToast(it.message)
            })
    }

    private fun initAdapter() {
        view!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = GridLayoutManager(
            mContext, 3
        )
        // Positions index adapter.data, so group titles whose itemType is Constants.KEY_TITLE fill
        // all three columns and start a new row.
        adapter.setSpanSizeLookup { gridLayoutManager, position ->
            //设置每个Item占用的列数
            if ((adapter.data[position] as MultiItemEntity).itemType == Constants.KEY_TITLE) {
                3 //title占用3列
            } else {
                1 //普通item占用1列
            }
        }
        view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // This local view shadows the fragment's view property until the end of initAdapter.
        val view: View = View.inflate(mContext, R.layout.item_fliter_time_header, null)
        tv_time_start = view.findViewById(R.id.tv_time_start)
        tv_time_end = view.findViewById(R.id.tv_time_end)
        adapter.setHeaderView(view)
        // Clicking an item unchecks every item with the same dataType and then checks the clicked
        // one; for example, picking a color unchecks that group's "全部" but leaves the other groups
        // alone. Clicking a group title only redraws.
        adapter.setOnItemClickListener { adapter, view, position ->
            @Suppress("UNCHECKED_CAST")
            val list = adapter.data as ArrayList<MultiItemEntity>
            val clickBeen = list[position]
            if (clickBeen is FilterItemBean) {
                for (been in list) {
                    if (been is FilterItemBean) {
                        //相同类型的内容，只能有一个被勾选
                        if (been.dataType == clickBeen.dataType) {
                            been.isChecked = false
                        }
                    }
                }
                clickBeen.isChecked = true
            }
            adapter.notifyDataSetChanged()
        }
    }

    private fun initListener() {
        tv_time_start?.setOnClickListener {
            val calendar: Calendar = Calendar.getInstance()
            // The start picker allows dates from three years ago up to now and opens on now.
            calendar.add(Calendar.YEAR,-3) //最小时间往前推3年
            val endTime = simpleDateFormat.format(Date());
            val startTime = simpleDateFormat.format(calendar.getTime());
            CustomDatePicker(
                mContext, {
                    tv_time_start?.setText(it.split(" ")[0]);
                }, startTime,
                endTime
            ).apply {
                this.setCanShowPreciseTime(false)
                this.show(endTime);
            }
        }

        tv_time_end?.setOnClickListener {
            //要先有开始时间
            if (getTextViewResult(tv_time_start).isBlank()) {
                ToastUtils.showToast("请先选择开始时间")
                return@setOnClickListener
            }
            // The start date, parsed by MDateUtils.stringToDate, becomes the picker's lower bound
            // and its initial position, so the end date cannot come before it.
            val date = MDateUtils.stringToDate(getTextViewResult(tv_time_start))
            val calendar: Calendar = Calendar.getInstance()
            calendar.setTime(date);
            val endTime = simpleDateFormat.format(Date());
            val startTime = simpleDateFormat.format(calendar.getTime());
            CustomDatePicker(
                mContext, {
                    tv_time_end?.setText(it.split(" ")[0]);
                }, startTime,
                endTime
            ).apply {
                this.setCanShowPreciseTime(false)
                this.show(startTime);
            }
        }

        view!!.findViewById<TextView>(R.id.tv_reset).setOnClickListener {
            // Empty strings clear every filter; refreshUI then re-checks each group's "全部" item,
            // whose id is "", and restores the "请选择" placeholders.
            dealParamsData("", "", "", "", "", "")
            logParams?.let { refreshUI(it) }
            if (activity is StockLogActivity) {
                (activity as StockLogActivity).closeDrawRight()
                (activity as StockLogActivity).requestData()
            }
        }
        view!!.findViewById<TextView>(R.id.tv_search).setOnClickListener {
            val data = adapter.data
            // A group with no checked item yields ""; if more than one item were checked, the last
            // one in list order would win.
            var storageId = ""
            var type = ""
            var color =""
            var size =""
            for (multiItemEntity in data) {
                if (multiItemEntity is FilterItemBean) {
                    when(multiItemEntity.dataType) {
                        0 ->{//类型
                            if (multiItemEntity.isChecked) {
                                type = multiItemEntity.id
                            }
                        }
                        1 ->{//仓库
                            if (multiItemEntity.isChecked) {
                                storageId = multiItemEntity.id
                            }
                        }
                        2 ->{//颜色
                            if (multiItemEntity.isChecked) {
                                color = multiItemEntity.id
                            }
                        }
                        3 ->{//尺码
                            if (multiItemEntity.isChecked) {
                                size = multiItemEntity.id
                            }
                        }
                    }
                }
            }
            // Times are read through getTextViewResult so the placeholder text is sent as "".
            dealParamsData(storageId,type, color,size, getTextViewResult(tv_time_start),getTextViewResult(tv_time_end))
            if (activity is StockLogActivity) {
                (activity as StockLogActivity).requestData()
                (activity as StockLogActivity).closeDrawRight()
            }
        }
    }

    /**
     * Null selections become ""; the time strings are stored as given.
     */
    private fun dealParamsData(
        storageId: String?,
        receiptType: String?,
        color: String?,
        size: String?,
        startTime: String,
        endTime: String
    ) {
        logParams?.storageId = storageId ?: ""
        logParams?.receiptType = receiptType ?: ""
        logParams?.color = color ?: ""
        logParams?.size = size ?: ""
        logParams?.startTime = startTime
        logParams?.endTime = endTime
    }

    /**
     * Any label containing "请选择" is a placeholder and counts as no selection, as does a null
     * TextView, and both return "".
     */
    private fun getTextViewResult(textView: TextView?): String {
        if(textView != null){
            var result:String =  textView!!.text.toString().trim()
            if (result.contains("请选择")) {
                result =""
            }
            return result
        }
        return ""
    }

    /**
     * Called by the host to share its params object; the UI is synced right away, but if the
     * adapter data has not loaded yet only the two time labels change.
     */
    fun setParams(logParams: StockLogParams) {
        this.logParams = logParams
        refreshUI(logParams)
    }

    private fun refreshUI(params: StockLogParams) {
        // A blank time shows the placeholder, which getTextViewResult later maps back to "".
        tv_time_start?.setText(if (params.startTime.isNullOrBlank()) "请选择" else params.startTime)
        tv_time_end?.setText(if (params.endTime.isNullOrBlank()) "请选择" else params.endTime)
        val data = adapter.data
        for (multiItemEntity in data) {
            if (multiItemEntity is FilterItemBean) {
                when(multiItemEntity.dataType) {
                    0 ->{//type
                        // An item is checked only when its id equals the stored value; a null
                        // param matches no item, so that group is left with nothing checked.
                        multiItemEntity.isChecked = multiItemEntity.id.equals(params.receiptType)
                    }
                    1 ->{//storageId
                        multiItemEntity.isChecked = multiItemEntity.id.equals(params.storageId)
                    }
                    2 ->{//color
                        multiItemEntity.isChecked = multiItemEntity.id.equals(params.color)
                    }
                    3 ->{//size
                        multiItemEntity.isChecked = multiItemEntity.id.equals(params.size)
                    }
                }
            }
        }
        // A full refresh is needed because checks may change in every group at once.
        adapter.notifyDataSetChanged()
    }
}
