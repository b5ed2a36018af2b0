/*
 * Shows a paged, searchable staff list where the user picks employees to bind, then returns the
 * chosen ids to the caller. Ids passed in under "selectEmployee" seed the selection. requestData
 * loads page one and loadMoreData appends later pages; both build their query through getAos into
 * the shared map and mark preselected rows with dealSelectData. Typing in the search box is
 * throttled through handler before requestData is called. Confirm sends the selection back with
 * RESULT_OK and finishes.
 */
package com.peltafen.main.more.manager.shop

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MainApi
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.StaffBean
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_shop_select_employee.*

class ShopSelectEmployeeActivity: BaseActivity(),SwipeRefreshLayout.OnRefreshListener {

    // Ids of the chosen employees; handed to the adapter and matched against each StaffBean id as
    // pages arrive.
    private var selectEmployee = arrayListOf<String>()
    private var pageNo = 1
    // Total page count from the latest first-page response; loadMoreData stops once pageNo reaches
    // it.
    private var lastPage = 0

    var lastSearchTime = 0L
    private var searchWord: String = ""
    var lastSearchData: String = ""
    var handler = Handler()
    private var map = HashMap<String, Any>()
    private val mainApi: MainApi = MyRetrofit.create
    private val adapter by lazy { SelectEmployeeAdapter() }


    override fun getLayoutId(): Int = R.layout.activity_shop_select_employee

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "请选择绑定员工"
    }

    override fun initView() {
        super.initView()
        // A missing extra becomes an empty list, so later forEach calls and the confirm check need
        // no null handling.
        selectEmployee = intent.getStringArrayListExtra("selectEmployee")?: arrayListOf()
        swiper.setOnRefreshListener(this)
        initAdapter()
        requestData()
        initListener()
    }

    private fun initListener() {
        btn_confirm.setOnClickListener {
            // An empty selection keeps the screen open with a toast instead of returning a result.
            if (selectEmployee.isNullOrEmpty()){
                ToastUtils.showToast("请选择关联员工")
                return@setOnClickListener
            }
            Intent().apply {
                putExtra("selectEmployee",selectEmployee)
                setResult(Activity.RESULT_OK,this)
            }
            finish()
        }

        et_search.addTextChangedListener(object : SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                searchWord = s.toString().trim()
                if (searchWord.isBlank()) AppUtils.hindSoftInputWindow(this@ShopSelectEmployeeActivity)

                // Milliseconds since requestData last ran. At 700 the query runs at once. At 200
                // or 1500 any pending post is dropped and the code waits 500 ms, then queries only
                // if the word differs from the last one requested.
                val lastTime = System.currentTimeMillis() - lastSearchTime
                //如果大于0.5小于1秒就刷新
                if (lastTime in 501..999) {
                    requestData()
                } else {
                    // Clearing all callbacks ensures only the latest keystroke's delayed search
                    // survives.
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed(
                        {  if (lastSearchData != searchWord)requestData() },
                        500
                    )
                }

            }
        })
    }

    private fun initAdapter() {
        recyclerview.layoutManager = LinearLayoutManager(mContext)
        adapter.setSelectId(selectEmployee)
        recyclerview.adapter = adapter

        adapter.setOnLoadMoreListener({ loadMoreData() }, recyclerview)
    }

    private fun loadMoreData() {
        // Both counters are 1-based, so with pages = 3 the third page is the last one fetched.
        if (lastPage == pageNo ){
            adapter.loadMoreEnd()
            return
        }
        // The page number is advanced before building the query, so getAos sends the next page.
        pageNo++
        getAos()
        mainApi.getStaffDatas(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe( {
                val list = it.list
                if (list.isNullOrEmpty()){
                    adapter.loadMoreEnd()
                }else{
                    dealSelectData(list)
                    adapter.loadMoreComplete()
                    adapter.addData(list)
                }
            },{
                adapter.loadMoreFail()
                // Rolling the page number back lets the next load-more attempt request the same
                // page again.
                pageNo--
            })
    }

    private fun getAos() {
        // The map is shared by both requests, so it is cleared and rebuilt each time with the
        // current page and search word.
        map.clear()
        map["pageNo"] = pageNo
        map["pageSize"] = "20"
        map["isEnable"] = true
        map["searchWord"] = searchWord
    }

    override fun onRefresh() {
        requestData()
    }

    private fun requestData() {
        // Recording the word and time here feeds the throttle check in afterTextChanged.
        lastSearchData = searchWord
        lastSearchTime = System.currentTimeMillis()
        startRefresh()
        // The page is reset before getAos, so a refresh or a new search always starts from the
        // first page.
        pageNo = 1
        getAos()
        mainApi.getStaffDatas(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe( {
                endRefresh()
                lastPage = it.pages
                adapter.setEmptyView(View.inflate(mContext,R.layout.mps_page_empty,null))
                dealSelectData(it.list)
                adapter.setNewData(it.list)
            },{
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                endRefresh()
            })
    }

    // Marks each bean whose id appears in selectEmployee as checked. A null list does nothing, and
    // beans with no matching id are left unchanged.
    private fun dealSelectData(list: ArrayList<StaffBean>?) {
        selectEmployee?.forEach {
            list?.forEach {bean->
                if (bean.id == it){
                    bean.isChecked = true
                }
            }
        }
    }

    override fun startRefresh() {
        super.startRefresh()
        swiper?.isRefreshing = true
    }

    override fun endRefresh() {
        super.endRefresh()
        swiper?.isRefreshing = false
    }
}
