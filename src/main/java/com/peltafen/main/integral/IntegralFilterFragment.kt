/*
 * Drawer fragment that edits a shared IntegralSearchData for the points detail screen: a start
 * time, an end time, and one point source from a server list. The owner assigns searchData, and
 * its setter pushes the values into the views. Search reads the views back into the same object
 * and Reset blanks it; both then close the drawer and reload through IntegralDetailActivity. The
 * object is changed in place, so the activity sees the new filter without a return value.
 */
package com.peltafen.main.integral

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.FilterItemBean
import com.syvolio.core.data.IntegralSearchData
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 积分明细的筛选：时间段和积分来源
 */
class IntegralFilterFragment : BaseFragment() {

    companion object {
        const val TAG = "IntegralFilterFragment"
    }

    /**
     * The checkbox itself is not clickable, so only the row click listener changes the checked
     * state.
     */
    private val adapter = object : BaseQuickAdapter<FilterItemBean, BaseViewHolder>(R.layout.item_fliter_checkbox) {
        override fun convert(helper: BaseViewHolder, item: FilterItemBean) {
            val cb = helper.getView<CheckBox>(R.id.cb_select)
            cb.text = item.name
            cb.isChecked = item.isChecked
            cb.isClickable = false
        }
    }

    private var tv_time_start: TextView? = null
    private var tv_time_end: TextView? = null

    /**
     * One pattern serves the picker bounds and the shown text, so a picked time can be stored in
     * searchData as it is.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    /** 明细页的筛选条件，打开抽屉时交给这里 */
    var searchData: IntegralSearchData? = null
        set(value) {
            field = value
            // refreshUI returns early while searchData is null. requestTypes calls it again after
            // loading, so a value set before the types arrive is still shown.
            refreshUI()
        }

    override fun getLayoutId(): Int {
        return R.layout.fragment_integral_filter
    }

    override fun initView(view: View) {
        super.initView(view)
        tv_time_start = view.findViewById(R.id.tv_time_start)
        tv_time_end = view.findViewById(R.id.tv_time_end)
        val recyclerview = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerview.layoutManager = GridLayoutManager(mContext, 3)
        recyclerview.adapter = adapter
        // Single choice: only the tapped row is checked. For example, tapping position 2 unchecks
        // positions 0 and 1.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.forEachIndexed { i, item -> item.isChecked = i == position }
            adapter.notifyDataSetChanged()
        }
        tv_time_start?.setOnClickListener { showDatePicker(tv_time_start) }
        tv_time_end?.setOnClickListener { showDatePicker(tv_time_end) }
        view.findViewById<TextView>(R.id.tv_reset).setOnClickListener {
            // An empty status means all sources, matching the leading 全部 row.
            searchData?.apply {
                startTime = ""
                endTime = ""
                status = ""
            }
            submit()
        }
        view.findViewById<TextView>(R.id.tv_search).setOnClickListener {
            searchData?.apply {
                startTime = getTextViewResult(tv_time_start)
                endTime = getTextViewResult(tv_time_end)
                // Falls back to an empty id when nothing is checked, the same as choosing 全部.
                status = adapter.data.firstOrNull { it.isChecked }?.id ?: ""
            }
            submit()
        }
        requestTypes()
    }

    private fun requestTypes() {
        MyRetrofit.create.getIntegralTypes()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // A leading 全部 entry with an empty id matches an empty status, so an unfiltered
                // search shows it checked.
                it.add(0, FilterItemBean("", "全部"))
                adapter.setNewData(it)
                refreshUI()
            }, { ToastUtils.showToast(it.message) })
    }

    private fun showDatePicker(textView: TextView?) {
        val calendar = Calendar.getInstance()
        // The picker range runs from 100 years back up to the current minute.
        calendar.add(Calendar.YEAR, -100)
        val now = simpleDateFormat.format(Date())
        val picker = CustomDatePicker(mContext!!, { time: String? -> textView?.text = time },
            simpleDateFormat.format(calendar.time), now)
        picker.setCanShowPreciseTime(true)
        picker.show(now)
    }

    private fun refreshUI() {
        val data = searchData ?: return
        // Blank times show the 请选择 hint, which getTextViewResult turns back into an empty string.
        tv_time_start?.text = if (data.startTime.isBlank()) "请选择" else data.startTime
        tv_time_end?.text = if (data.endTime.isBlank()) "请选择" else data.endTime
        adapter.data.forEach { it.isChecked = it.id == data.status }
        adapter.notifyDataSetChanged()
    }

    private fun submit() {
        val activity = activity
        // Only acts when the host is IntegralDetailActivity; under any other host the filter
        // changes but nothing reloads.
        if (activity is IntegralDetailActivity) {
            activity.closeRightDrawer()
            activity.requestData()
        }
    }

    // 获取值，如果等于提示值，返回空字符串
    private fun getTextViewResult(textView: TextView?): String {
        val result = textView?.text?.toString()?.trim() ?: ""
        return if (result == "请选择") "" else result
    }
}
