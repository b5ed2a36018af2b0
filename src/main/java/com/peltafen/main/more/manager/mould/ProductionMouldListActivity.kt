/*
 * Shows a paged list of production process templates loaded through
 * MyRetrofit.createWarehouse.templatePage, with pull-to-refresh, load-more, a debounced name
 * search and a filter dialog for creation dates and enable state. Every load goes through
 * requestData, which reads the shared pageNo, searchWord and form. Refresh, search, filtering and
 * an OK result from the add or detail screen all reset pageNo to 1 first, while load-more
 * increments it. The "witchJump" extra picks the title and what tapping an item opens, and
 * initTitle relies on initData having stored it.
 */
package com.peltafen.main.more.manager.mould

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.form.MouldListForm
import com.peltafen.main.more.adapter.ProductionMouldListAdapter
import com.peltafen.res.TimeUtil
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.MouldBean
import com.syvolio.core.filter.BaseFilterDataBean
import com.syvolio.core.filter.BaseFilterListDialog
import com.syvolio.core.filter.dataPicker.FilterDatePicker
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.ViewUtil
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_production_mould_list.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/main/ProductionMouldListActivity")
class ProductionMouldListActivity : BaseActivity() {

    lateinit var filterDatePicker: FilterDatePicker
    var adapter: ProductionMouldListAdapter? = null
    var dialog: BaseFilterListDialog? = null
    /**
     * Time of the last executed search; typing 501–999 ms after it searches at once instead of
     * waiting.
     */
    var lastSearchTime: Long = 0 //上次搜索的时间
    var witchJump: String? = null //跳转来源
    var searchWord: String = "" //搜索词
    /**
     * A text change while this is false skips searching and sets it back to true.
     */
    var needSearch: Boolean = true //是否需要搜索
    /**
     * Holds the pending delayed search; each new edit outside the immediate window clears it
     * before posting another.
     */
    var handler = Handler()
    /**
     * Word used by the last delayed search; a delayed search with the same word is skipped, but
     * the immediate path does not update it.
     */
    var lastSearchData: String = ""

    /**
     * 1-based page index shared by all loads; the error handler rolls it back after a failed later
     * page.
     */
    var pageNo = 1
    /**
     * Reused across requests, so date and enable filters stay in effect while paging and
     * searching.
     */
    var form = MouldListForm()
    val BACK_CODE = 21
    val H5_BACK_CODE = 254

    override fun getLayoutId(): Int {
        return R.layout.activity_production_mould_list
    }

    override fun initData() {
        super.initData()
        // Null when the extra is absent, which falls into the default title and item-click
        // branches.
        witchJump = intent.getStringExtra("witchJump")
    }

    override fun initView() {
        super.initView()
        initSearch()
        initAdapter()
        initListener()
        requestData()
    }

    private fun initListener() {
        swiper.setOnRefreshListener {
            pageNo = 1
            requestData()
        }

        tv_filter.setOnClickListener { showDialog() }
    }

    override fun initTitle() {
        super.initTitle()
        if (witchJump == "H5Add" || witchJump == "H5Edit") {
            tv_title.text = "选择工序模板"
        } else {
            tv_title.text = "工序模板配置"
        }
        tv_right.text = "新增"
        tv_right.visibility = View.VISIBLE
        ViewUtil.setLeftDraw(tv_right, R.mipmap.ic_blue_add, 2)
        tv_right.setTextColor(
            UIUtils.getColor(
                GlobalApplication.getContext(),
                R.color.color_7468F2
            )
        )
        et_search.hint = "请输入工序模板名称"
        tv_right.setOnClickListener {
            // The add screen opens only with the template permission; otherwise only a toast is
            // shown.
            if (!MpsUtils.hasPermissionCheck(RolePermission.SALE_TEMPLATE_NODE)) {
                ToastUtils.showToast("暂无此权限")
                return@setOnClickListener
            }
            val intent = Intent(mContext, ProductionMouldAddActivity::class.java)
                .putExtra("type", 1)
            // Type 1 opens the editor in add mode; an OK result reloads page 1 in
            // onActivityResult.
            startActivityForResult(intent, BACK_CODE) // 新增后返回刷新
        }
    }

    private fun initAdapter() {
        adapter = ProductionMouldListAdapter()
        rv_list.layoutManager = LinearLayoutManager(this)
        rv_list.adapter = adapter
        // Increments pageNo before loading; if that load fails, requestData decrements it again,
        // so the next retry asks for the same page.
        adapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            pageNo++
            requestData()
        }, rv_list)
        adapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as MouldBean
            // H5Add accepts only templates whose enable is exactly 1, opens the editor as H5Edit
            // in type 2, and finishes this list, so back does not return here.
            if (witchJump == "H5Add") {
                if (bean.enable == null || bean.enable != 1) {
                    ToastUtils.showToast("该模板已停用")
                    return@setOnItemClickListener
                }
                val intent = Intent(mContext, ProductionMouldAddActivity::class.java)
                    .putExtra("mouldId", bean.id)
                    .putExtra("witchJump", "H5Edit")
                    .putExtra("type", 2)
                startActivity(intent)
                finish()
            } else if (witchJump == "H5Edit") {
                if (bean.enable == null || bean.enable != 1) {
                    ToastUtils.showToast("该模板已停用")
                    return@setOnItemClickListener
                }
                val intent = Intent(mContext, ProductionMouldAddActivity::class.java)
                    .putExtra("mouldId", bean.id)
                    .putExtra("witchJump", witchJump)
                    .putExtra("type", 2)
                startActivity(intent)
            } else {
                // The default case opens the detail screen; an OK result reloads the list.
                val intent = Intent(mContext, ProductionMouldDetailActivity::class.java)
                    .putExtra("mouldId", bean.id)
                startActivityForResult(intent, BACK_CODE) // 返回后刷新列表
            }
        }

        val emptyView = View.inflate(mContext, R.layout.mps_page_empty, null)
        adapter?.setEmptyView(emptyView)
    }

    /**
     * Builds the dialog lazily on first use; passing true rebuilds it even if one exists.
     */
    fun setFilterData(isSetData: Boolean = false) {
        if (dialog == null || isSetData) {
            dialog = BaseFilterListDialog(mContext).initDialog()
                .showTimeSelect()
                .setMouldStatus(false)
                .setListHeight(250)
                .setItemClick(object : BaseFilterListDialog.FilterDialogCallback {
                    override fun getFilter(
                        startTimeS: String,
                        endTimeS: String,
                        backList: MutableList<BaseFilterDataBean>
                    ) {
                        // An empty start clears the bound; otherwise the text is converted from
                        // the sdfYMD1 pattern to the simpleDateFormatAll pattern.
                        if (TextUtils.isEmpty(startTimeS)) {
                            form.createStartDate = ""
                        } else {
                            form.createStartDate =
                                TimeUtil.strToStr(
                                    startTimeS,
                                    TimeUtil.sdfYMD1,
                                    TimeUtil.simpleDateFormatAll
                                )
                        }
                        if (TextUtils.isEmpty(endTimeS)) {
                            form.createEndDate = ""
                        } else {
                            // The end bound uses a different converter than the start bound.
                            form.createEndDate = TimeUtil.strToStrLastS(
                                endTimeS,
                                TimeUtil.sdfYMD1,
                                TimeUtil.simpleDateFormatAll
                            )
                        }
                        // If several entries carry parentId "8826", the last one wins; if none
                        // does, form.enable keeps its earlier value.
                        for (bean in backList) {
                            if (bean.parentId == "8826") {
                                form.enable = bean.childId
                            }
                        }
                        pageNo = 1
                        requestData()
                    }

                    // Forwards to initDatePicker, whose body is empty, so picking a time range
                    // here changes nothing.
                    override fun selectTime(startTime: String, endTime: String) {
                        initDatePicker(startTime, endTime, true)
                    }
                })
        }
    }


    private fun requestData() {
        form.pageNumber = pageNo.toString()
        // 20 is also the threshold below which a response is treated as the last page.
        form.pageSize = "20"
        form.name = searchWord
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.createWarehouse
                .templatePage(form)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer {
                    hideLoadingDialog()
                    endRefresh()
                    swiper?.isRefreshing = false
                    if (pageNo == 1) {
                        // First page: the list is always replaced; e.g. 12 items (or null) also
                        // ends load-more, while exactly 20 leaves it enabled.
                        if (it?.list.isNullOrEmpty() || it?.list!!.size < 20) {
                            adapter?.setNewData(it.list)
                            adapter?.loadMoreEnd()
                        } else {
                            adapter?.setNewData(it.list)
                        }
                    } else {
                        // Later pages append; e.g. page 3 returning 7 items is added and then
                        // load-more ends, while 20 items marks it complete for the next scroll.
                        it?.list?.let { list -> adapter?.addData(list) }
                        if (it?.list.isNullOrEmpty() || it?.list!!.size < 20) {
                            adapter?.loadMoreEnd()
                        } else {
                            adapter?.loadMoreComplete()
                        }
                    }
                },
                    Consumer {
                        hideLoadingDialog()
                        endRefresh()
                        swiper?.isRefreshing = false
                        // Only a failed later page rolls back pageNo; a failed first page leaves
                        // the current list shown.
                        if (pageNo > 1) {
                            pageNo--
                            adapter?.loadMoreFail()
                        }
                        ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                    })
        )

    }

    private fun initSearch() {
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // 显示、隐藏清空按钮
                if (s.isNullOrEmpty()) {
                    action_clean.visibility = View.GONE
                } else {
                    action_clean.visibility = View.VISIBLE
                }
                // Searching runs only while the field has focus, so programmatic text changes
                // without focus do not trigger a request.
                if (et_search.hasFocus() && needSearch) {
                    searchWord = s.toString().trim()
                    //距上次搜索的时间
                    val time = System.currentTimeMillis() - lastSearchTime
                    //间隔在501~999毫秒内时直接搜索
                    if (time in 501..999) {
                        lastSearchTime = System.currentTimeMillis()
                        pageNo = 1
                        requestData()
                    } else {
                        //清除上次任务
                        handler.removeCallbacksAndMessages(null)
                        // 用于定时搜索
                        handler.postDelayed({
                            // 搜索词没变化时不执行搜索
                            if (lastSearchData == searchWord) {
                                return@postDelayed
                            }
                            lastSearchData = searchWord
                            lastSearchTime = System.currentTimeMillis()
                            pageNo = 1
                            requestData()
                        }, 500)
                    }
                } else {
                    needSearch = true;
                }
            }
        })
        action_clean.setOnClickListener {
            searchWord = ""
            // setText triggers the watcher above with an empty text, which may schedule a search
            // with the empty word if the field is focused.
            et_search.setText("")
            action_clean.visibility = View.GONE
            //记录上次搜索时间
            lastSearchTime = System.currentTimeMillis()
            AppUtils.hindSoftInputWindow(this)
        }
    }


    fun showDialog() {
        // Creates the dialog only if none exists yet, keeping the same instance across openings.
        setFilterData()
        dialog?.let { it.showDialog() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for BACK_CODE with RESULT_OK reload; cancelled returns keep the current
        // pages.
        if (requestCode == BACK_CODE && resultCode == Activity.RESULT_OK) {
            pageNo = 1
            requestData()
        }
    }

    // 时间选择暂不处理
    private fun initDatePicker(startTime: String?, endTime: String?, isFirst: Boolean) {
    }
}
