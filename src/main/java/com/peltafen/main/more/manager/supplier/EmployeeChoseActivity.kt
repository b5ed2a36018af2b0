/*
 * Lets the user pick one enabled employee from a searchable list and returns the choice to the
 * calling screen as an activity result. initData reads the currently selected id from the intent,
 * and initView wires pull-to-refresh and the RecyclerView, then fires the first search. Each
 * search fetches up to 1000 enabled employees, refills the shared mData list, checks the row whose
 * id matches employeeId, and hands the list to the adapter. Tapping a row finishes the activity
 * with that employee's id and name, or with empty strings if the tapped row was already checked.
 */
package com.peltafen.main.more.manager.supplier

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.CustBean

import io.reactivex.functions.Consumer

class EmployeeChoseActivity : BaseActivity() {

    var mAdapter: EmployeeListAdapter? = null
    /**
     * When pageNo is 1, mData is cleared before new results are appended, and a refresh sets it
     * back to 1.
     */
    var pageNo = 1
    /**
     * The adapter receives this same list at construction, so click positions index straight into
     * it.
     */
    var mData: MutableList<CustBean> = ArrayList()

    /**
     * After each search, this is compared with every row's id to pre-check the matching row.
     */
    var employeeId: String? = ""


    override fun getLayoutId(): Int {
        return R.layout.activity_employee_chose
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "关联采购员"
    }

    override fun initData() {
        super.initData()
        // getStringExtra returns null when the caller passed no such extra.
        employeeId = intent.getStringExtra("employeeId")
    }

    override fun initView() {
        super.initView()
        // The loading dialog is shown before the first request, and both the success and error
        // callbacks hide it.
        showLoadingDialog()
        initListener()
        initRecycler()
        requestSearchEmployee()
    }

    private fun initListener() {

        findViewById<SwipeRefreshLayout>(R.id.swiper).setOnRefreshListener {
            pageNo = 1
            requestSearchEmployee()
        }
    }

    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_lists).layoutManager = LinearLayoutManager(GlobalApplication.getContext())
        mAdapter = EmployeeListAdapter(mData)

        //下划线
        val decoration = DividerItemDecoration(GlobalApplication.getContext(), DividerItemDecoration.VERTICAL)
        findViewById<RecyclerView>(R.id.rv_lists).addItemDecoration(decoration)

        // Tapping a checked row unchecks it and returns empty id and name, which clears the
        // selection. Any other tap unchecks every row first, so at most one stays checked, then
        // returns the tapped employee. Either path finishes with RESULT_OK.
        mAdapter?.setOnItemClickListener { _, _, i ->
            if (mData[i].isChecked) {
                mData[i].isChecked = false
                mAdapter?.notifyDataSetChanged()
                val intent = Intent()
                intent.putExtra("employeeId", "")
                intent.putExtra("employeeName", "")
                setResult(RESULT_OK, intent)
                finish()
            }else {
                for (index in mData.indices) {
                    mData[index].isChecked = false
                }
                mData[i].isChecked = true
                mAdapter?.notifyDataSetChanged()
                val intent = Intent()
                intent.putExtra("employeeId", mData[i].id)
                intent.putExtra("employeeName", mData[i].name)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
        findViewById<RecyclerView>(R.id.rv_lists).adapter = mAdapter
    }

    /**
     * 获取人员
     */
    private fun requestSearchEmployee() {
        // The query asks for page 1 of up to 1000 enabled employees. searchWord is added only when
        // et_search holds text, so a refresh reruns the search with whatever is typed.
        val map = HashMap<String, Any>()
        map["pageNo"] = "1"
        map["pageSize"] = "1000"
        map["isEnable"] = true
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_search).text.toString())) {
            map["searchWord"] = findViewById<EditText>(R.id.et_search).text.toString()
        }
        startRefresh()
        MyRetrofit.createWarehouse.employeesSearch(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer<List<CustBean>> { response ->
                hideLoadingDialog()
                endRefresh()
                // Clearing on page 1 makes a refresh replace the list instead of duplicating rows.
                if (pageNo == 1) mData.clear()
                mData.addAll(response)
                // Only the first row whose id equals employeeId is checked, because break stops
                // the scan.
                for (i in mData.indices) {
                    if (employeeId == mData[i].id) {
                        mData[i].isChecked = true
                        break
                    }
                }
                mAdapter?.setNewData(mData)
            }, Consumer<Throwable> { throwable ->
                ToastUtils.showToast(throwable.message)
                endRefresh()
                hideLoadingDialog()
            })
    }

    /**
     * 人员管理
     */
    class EmployeeListAdapter(mData: List<CustBean>) : BaseQuickAdapter<CustBean, BaseViewHolder>(R.layout.item_employee, mData) {
        override fun convert(holder: BaseViewHolder, item: CustBean) {
            holder.getView<TextView>(R.id.tv_name).text = item.name

            val view = holder.getView<ImageView>(R.id.iv_is_click)
            // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or
            // not the row is checked.
            if (item.isChecked) {
                view.visibility = View.VISIBLE
            }else {
                view.visibility = View.INVISIBLE
            }
        }
    }

    override fun startRefresh() {
        super.startRefresh()
        // The swipe spinner follows the request state: it is set here when a search starts and
        // cleared by endRefresh on success or failure.
        findViewById<SwipeRefreshLayout?>(R.id.swiper)?.isRefreshing = true
    }

    override fun endRefresh() {
        super.endRefresh()
        findViewById<SwipeRefreshLayout?>(R.id.swiper)?.isRefreshing = false
    }
}
