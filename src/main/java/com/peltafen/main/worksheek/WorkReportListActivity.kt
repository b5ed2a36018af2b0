/*
 * Shows a work-order report list split across three tabs, each backed by its own
 * WorkReportListFragment, with a search box and a filter dialog above them. Both search and filter
 * work the same way: they write values into each fragment's requestForm and then call refreshData
 * on every fragment, so all tabs stay in step. Filter options are loaded once, asynchronously, by
 * requestData into two lists. The filter dialog is built lazily from those lists the first time it
 * is opened. The tabs must be created before any listener runs, because every listener loops over
 * the fragments list.
 */
package com.peltafen.main.worksheek

import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.WorkReportSearchBean
import com.peltafen.res.TimeUtil
import com.peltafen.view.impl.SimpleTextWatcher
import com.uber.autodispose.AutoDispose
import com.syvolio.core.filter.BaseFilterDataBean
import com.syvolio.core.filter.BaseFilterListDialog
import com.syvolio.core.filter.BaseFilterMultipleItem
import com.syvolio.core.filter.HotelDatePicker
import com.syvolio.core.filter.dataPicker.FilterDatePicker
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.viewpager.FragmentAdapter

import io.reactivex.functions.Consumer
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/worksheek/WorkReportListActivity")
class WorkReportListActivity : BaseActivity() {
    /**
     * Filled only by tabLayout, and only with WorkReportListFragment instances in tab order, so
     * the casts in the listeners always succeed.
     */
    var fragments = ArrayList<Fragment>()
    var fragmentAdapter: FragmentAdapter? = null
    lateinit var filterDatePicker: FilterDatePicker

    var searchWord = ""
    var lastSearchTime: Long = 0
    /**
     * Holds the last term actually sent by a delayed search, so a delayed run that finds the same
     * term again skips the refresh.
     */
    var lastSearchData: String = ""
    var needSearch = true

    /**
     * Carries the delayed search runnable; every pending post is cleared before a new one is
     * queued.
     */
    var handler = Handler()

    override fun getLayoutId(): Int {
        return R.layout.activity_work_report
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "工单报工"
        findViewById<View>(R.id.title_line).visibility = View.GONE
    }

    override fun initView() {
        super.initView()
        // Runs before initListener so the fragments list is already filled when a listener first
        // loops over it.
        tabLayout()

        initListener()
        requestData()

    }

    private fun initListener() {

        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            showDialog()
        }
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) {
                    findViewById<ImageView>(R.id.action_clean).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.action_clean).visibility = View.VISIBLE
                }
                // Text changed while the field has no focus, such as text set in code, only
                // updates the clear icon and starts no search.
                if (!findViewById<EditText>(R.id.et_search).hasFocus()) {//编辑框没有焦点不往下走
                    return
                }


                searchWord = s.toString().trim()
                val t = System.currentTimeMillis() - lastSearchTime

                // An elapsed time of 501 to 999 ms refreshes at once; any other value takes the
                // delayed path below.
                if (t in 501..999) {//控制搜索的频率
                    for (fragment in fragments) {
                        (fragment  as WorkReportListFragment).requestForm.queryParameters = searchWord
                        fragment.refreshData()
                    }

                    return
                } else {
                    // Cancels the earlier pending search, so only the last change in a 500 ms
                    // window runs; typing "a" then "ab" 200 ms apart searches only "ab".
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        if (lastSearchData != searchWord) {
                            lastSearchData = searchWord
                            for (fragment in fragments) {
                                (fragment  as WorkReportListFragment).requestForm.queryParameters = searchWord
                                fragment.refreshData()
                            }
                        }
                    }, 500)
                }
            }
        })

        // Clearing applies the empty term to every fragment at once, with no delay and no
        // duplicate check.
        findViewById<ImageView>(R.id.action_clean).setOnClickListener {
            searchWord = ""
            findViewById<EditText>(R.id.et_search).setText("")
            findViewById<ImageView>(R.id.action_clean).visibility=View.GONE
            for (fragment in fragments) {
                (fragment  as WorkReportListFragment).requestForm.queryParameters = searchWord
                fragment.refreshData()
            }
        }



    }

    private fun tabLayout() {
        val tabList = ArrayList<String>()
        tabList.add("全部")

        tabList.add("待审核")

        tabList.add("已审核")

        // The tab order All, pending review, reviewed matches the order of the fragments added
        // below.
        findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText(tabList[0]))
        findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText(tabList[1]))
        findViewById<TabLayout>(R.id.tab_layout).addTab(findViewById<TabLayout>(R.id.tab_layout).newTab().setText(tabList[2]))

        // Each tab's fragment gets a different constructor argument; the first gets none.
        fragments.add(WorkReportListFragment())
        fragments.add(WorkReportListFragment("0"))
        fragments.add(WorkReportListFragment("1"))

        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragments, tabList)
        // A limit of 2 keeps both neighbours of any page alive, so all three fragments stay
        // created.
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 2
        findViewById<ViewPager>(R.id.view_pager).adapter = fragmentAdapter
        // Tab titles come from tabList through the adapter, replacing the tabs added by hand
        // above.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
    }

    var dialog: BaseFilterListDialog? = null
    var pick: HotelDatePicker? = null
    fun showDialog() {
        setFilterData()
        dialog?.showDialog()
    }
    /**
     * Builds the dialog only on the first call, unless true is passed to force a rebuild; it takes
     * the two option lists as they are at that moment.
     */
    fun setFilterData(isSetData: Boolean = false) {
        if (dialog == null || isSetData) {
            dialog = BaseFilterListDialog(mContext)
                .initDialog()
                .showTimeSelect(false, "报工时间")
                .setCustomizeList(reportUserList)
                .setCustomizeList(reportProcessList)
                .setInvalidStatus()
                .setItemClick(object : BaseFilterListDialog.FilterDialogCallback {

                    override fun getFilter(startTimeS: String, endTimeS: String, backList: MutableList<BaseFilterDataBean>) {

                        for (fragment in fragments) {
                            (fragment  as WorkReportListFragment).run {
                                // An empty start or end clears that bound; otherwise the dialog's
                                // date string is converted with TimeUtil before it goes into the
                                // form.
                                if (TextUtils.isEmpty(startTimeS)) {
                                    requestForm.reportStartDate = ""
                                } else {
                                    requestForm.reportStartDate = TimeUtil.strToStr(startTimeS, TimeUtil.sdfYMD1, TimeUtil.simpleDateFormatAll)
                                }

                                if (TextUtils.isEmpty(endTimeS)) {
                                    requestForm.reportEndDate = ""
                                } else {
                                    requestForm.reportEndDate = TimeUtil.strToStrLastS(endTimeS, TimeUtil.sdfYMD1, TimeUtil.simpleDateFormatAll)
                                }
                                for (bean in backList) {
                                    // The ids "349" and "350" match the parent ids given to the
                                    // user and process sections in requestData; childId carries
                                    // the chosen item's id.
                                    when(bean.parentId){
                                        "348"->{
                                            requestForm.isTrash = bean.childId

                                        }
                                        "349"->{
                                            requestForm.reportUserId = bean.childId
                                        }
                                        "350"->{
                                            requestForm.mergeNodeId = bean.childId
                                        }
                                    }

                                }
                                refreshData()
                            }

                        }
                    }

                    // The dialog asks for a date range, and this call opens the picker seeded with
                    // the current range.
                    override fun selectTime(startTime: String, endTime: String) {
                        initDatePicker(startTime,endTime)
                    }

                })
        }
    }
    private fun initDatePicker(startTime: String, endTime: String) {
        // The picker is created only once, so setInitialTime applies only on first use;
        // setSelectedDate below runs on every open.
        if (pick == null) {
            pick = HotelDatePicker(
                this, TimeUtil.getThreeYearDay(), TimeUtil
                    .getThreeYearDayLater(), "yyyy-MM-dd",
                object : HotelDatePicker.Callback {
                    override fun onTimeSelected(startTime: String, endTime: String) {
                        // Writes the chosen range back into the dialog's time field.
                        dialog?.setTimeText(startTime, endTime)
                    }
                }
            );
            pick?.setInitialTime(startTime, endTime)
        }
        pick?.setSelectedDate(startTime, endTime)
        pick?.show()
    }
    var reportProcessList: MutableList<BaseFilterMultipleItem> = ArrayList()
    var reportUserList: MutableList<BaseFilterMultipleItem> = ArrayList()
    //初始化筛选需要的数据
    private fun requestData() {
        // AutoDispose ties the subscription to scopeProvider, so the result is dropped once that
        // scope ends.
        MyRetrofit.create.getPageCondition().compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer<WorkReportSearchBean> { bean ->
                if (MUserManager.getUserIsAdmin()) {
                    // The header count is the number of users plus one for the All entry; for
                    // example, 3 users give a count of 4.
                    reportUserList.add(BaseFilterMultipleItem(1, bean.reportUserList!!.size + 1, BaseFilterDataBean("报工人", "349")))
                    // The All entry takes index 0, has an empty id and starts out selected.
                    reportUserList.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0,"全部","349","",true)))
                    for ((index, report) in bean.reportUserList!!.withIndex()) {
                        reportUserList.add(BaseFilterMultipleItem(2, BaseFilterDataBean(index + 1, report.reportUserName, "349", report.reportUserId)))
                    }
                }
                reportProcessList.add(BaseFilterMultipleItem(1, bean.reportProcessList!!.size + 1, BaseFilterDataBean("工序", "350")))
                reportProcessList.add(BaseFilterMultipleItem(2, BaseFilterDataBean(0,"全部","350","",true)))

                // Real entries start at index 1 because the All entry holds 0.
                for ((index, it) in bean.reportProcessList!!.withIndex()) {
                    reportProcessList.add(BaseFilterMultipleItem(2, BaseFilterDataBean(index + 1, it.name, "350", it.id)))

                }
            }, Consumer<Throwable> {

            })

    }
}
