/*
 * Shows a paged, pull-to-refresh list of Bluetooth print templates from the server, and lets the
 * user add, edit or delete a template or change its copy count. Every reload sets pageNo to 1 and
 * calls getPrintData, which replaces the adapter's rows for page 1 and appends them for later
 * pages. Saving a copy count (setBluetooth) or deleting a template (deleteTemplate) reloads from
 * page 1 on success. onResume also reloads, so the list is fetched again after returning from the
 * edit screen. Adding and editing are handed to BluetoothTemplateEditActivity through intent
 * extras, and every request is bound to scopeProvider through AutoDispose.
 */
package com.syvolio.order.activity

import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import com.syvolio.core.base.HttpPSResponse
import com.syvolio.core.data.BluetoothPrintData
import com.syvolio.core.data.PrintTypeData
import com.syvolio.core.data.ResultData
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSEditDialog
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.adapter.PrintListAdapter
import com.syvolio.order.dialog.SimpleListPopWin
import kotlinx.android.synthetic.main.activity_simple_srl_list.*
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/order/BluetoothTemplateListActivity")
class BluetoothTemplateListActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_simple_srl_list
    }

    /**
     * Runs the base setup first, then sets the screen title, builds the list and wires the toolbar
     * and swipe listeners.
     */
    override fun initView() {
        super.initView()
        tv_title.text = "蓝牙打印模板配置"
        initRecyclerView()
        setListener()
    }

    fun setListener() {
        // The action bar becomes the add button; tapping it opens the bill-type dropdown anchored
        // to the action bar itself.
        action_bar.visibility = View.VISIBLE
        action_bar.text = "添加"
        action_bar.setOnClickListener {
            createPrintDialog(action_bar, Constants.billTypeList)
        }
        srl_list.setOnRefreshListener(this)
    }

    /**
     * pages holds the row count of the most recently fetched page, not a page total; loadMoreData
     * reads it. pageNo is the 1-based page number sent to the server.
     */
    var pages = 0
    var pageNo = 1
    /**
     * Reloading here fetches the list on first display and again each time the activity returns to
     * the foreground.
     */
    override fun onResume() {
        super.onResume()
        pageNo = 1
        getPrintData()
    }

    override fun onRefresh() {
        pageNo = 1
        getPrintData()
    }


    private fun initRecyclerView() {
        val decoration = DefaultSpaceItemDecoration(UIUtils.getDimens(GlobalApplication.getContext(), R.dimen.dp_10))
        rv_list!!.addItemDecoration(decoration)
        rv_list!!.layoutManager = LinearLayoutManager(mContext)
        adapter = PrintListAdapter().apply {
            setEmptyView(R.layout.mps_page_empty, rv_list)
            // Child clicks are dispatched by view id; the clicked row is cast to
            // BluetoothPrintData, so the adapter must hold only that type.
            setOnItemChildClickListener { adapter, view, position ->
                val printData = adapter.getItem(position) as BluetoothPrintData
                when (view.id) {
                    R.id.tv_edit -> {
                        // only sale templates (bill type 1) can be edited here
                        when (printData.billType) {
                            1 -> {
                                // The edit screen receives the whole item plus its type and
                                // manageId, with isAdd false so it edits rather than creates.
                                val intent = Intent(mContext, BluetoothTemplateEditActivity::class.java)
                                intent.putExtra("BluetoothPrintData", printData)
                                intent.putExtra("isAdd", false)
                                intent.putExtra("isSale", true)
                                intent.putExtra("type", printData.type)
                                intent.putExtra("managerId", printData.manageId)
                                startActivity(intent)
                            }
                        }
                    }
                    R.id.tv_print_no -> {
                        // The dialog opens with the item's current copy count already filled in.
                        PSEditDialog(mContext)
                                .setTitle("设置打印份数")
                                .setEditTextType(2)
                                .setEditTextValue(printData.copies.toString())
                                .setBtnOkListener(object : PSEditDialog.BtnListener {
                                    override fun onBtnOkClick(data: String, useInt: Boolean) {
                                        // Empty input is ignored. Otherwise the item's copies
                                        // field is changed in place before the request; for
                                        // example, entering "3" sends manageId, autoPrint and
                                        // copies = 3.
                                        if (data.length > 0) {
                                            printData.copies = data.toInt()
                                            setBluetooth(printData)
                                        }
                                    }
                                })
                                .show()
                    }
                    R.id.tv_delete -> {
                        PSMsgDialog(mContext)
                                .setTitle("温馨提示")
                                .setMsg("是否删除此模板？")
                                .setBtnOkListener(object : BtnMsgOkListener {
                                    override fun onBtnOkClick() {
                                        // manageId is converted to a string because deleteTemplate
                                        // takes its id as a string.
                                        deleteTemplate(printData.manageId.toString())
                                    }

                                    override fun onBtnCancelClick() {}
                                })
                                .show()
                    }
                }
            }
        }

        rv_list!!.adapter = adapter
        // The adapter calls this when the user scrolls to the end of the list; loadMoreData
        // decides whether another page is fetched.
        adapter?.setOnLoadMoreListener({
            loadMoreData()
        }, rv_list)
    }

    /**
     * Assigned in initRecyclerView during initView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: PrintListAdapter


    /**
     * Opens a dropdown of bill types anchored to view and aligned right; a null list is shown as
     * an empty dropdown through orEmpty.
     */
    private fun createPrintDialog(view: View, data: MutableList<PrintTypeData>?) {
        SimpleListPopWin<PrintTypeData>(mContext).apply {
            setBtnTopListener(object : SimpleListPopWin.OnItemClickListener<PrintTypeData> {
                override fun onItemClick(item: PrintTypeData) {
                    // id 1 adds a sale template, id 2 a non-sale one
                    if (item.id == 1) {
                        val intent = Intent(mContext, BluetoothTemplateEditActivity::class.java)
                        intent.putExtra("isAdd", true)
                        intent.putExtra("isSale", true)
                        startActivity(intent)
                    } else if (item.id == 2) {
                        val intent = Intent(mContext, BluetoothTemplateEditActivity::class.java)
                        intent.putExtra("isAdd", true)
                        intent.putExtra("isSale", false)
                        startActivity(intent)
                    }
                }
            })
            setListData(data.orEmpty())
            showAsDropDown(view, 0, 0, Gravity.RIGHT)
        }

    }

    /**
     * Sends only manageId, autoPrint and copies for the given template.
     */
    fun setBluetooth(item: BluetoothPrintData) {
        showLoadingDialog()
        val options = HashMap<String, Any?>()
        options["manageId"] = item.manageId
        options["autoPrint"] = item.autoPrint
        options["copies"] = item.copies

        MyRetrofit.create.blueToothCountAndAutoEdit(options)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider as ScopeProvider))
                .subscribe({
                    // The loading dialog stays open here; getPrintData shows it again and its own
                    // handlers hide it.
                    ToastUtils.showToast("保存成功")
                    pageNo = 1
                    getPrintData()
                },
                        { t: Throwable ->
                            hideLoadingDialog()
                            ToastUtils.showToast(GlobalApplication.getContext(), t.message)
                        })
    }

    /**
     * Requests page pageNo with Constants.pageSize rows, and stops the swipe indicator whether the
     * call succeeds or fails.
     */
    fun getPrintData() {
        showLoadingDialog()
        val options = HashMap<String, Any>()
        options["pageNo"] = pageNo
        options["pageSize"] = Constants.pageSize
        rxManager.subscribe(MyRetrofit.create.getBluetoothTemplateListManage(options)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider as ScopeProvider))
                .subscribe({ data: ResultData<BluetoothPrintData> ->
                    hideLoadingDialog()
                    endRefresh()
                    // Stores the size of the returned page for loadMoreData; the !! throws if the
                    // response has no list.
                    pages = data.list!!.size
                    adapter?.setEmptyView(View.inflate(mContext, R.layout.mps_page_empty, null))
                    // Page 1 replaces all rows, as on refresh, resume, save or delete. Later pages
                    // are appended and the load-more spinner is closed. For example, pageNo 2
                    // after a full first page of 20 rows adds rows 21 to 40.
                    if (pageNo == 1) {
                        adapter?.setNewData(data.list)
                    } else {
                        adapter?.addData(data.list!!)
                        adapter?.loadMoreComplete()
                    }
                },
                        { t: Throwable ->
                            hideLoadingDialog()
                            endRefresh()
                            ToastUtils.showToast(t.message)
                        }))
    }

    /**
     * Deletes by manageId, then reloads from page 1 so the removed row disappears from the list.
     */
    fun deleteTemplate(manageId: String) {
        showLoadingDialog()
        rxManager.subscribe(MyRetrofit.create.deleteTemplate(manageId)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider as ScopeProvider))
                .subscribe({ data: HttpPSResponse<String> ->
                    hideLoadingDialog()
                    ToastUtils.showToast("删除成功")
                    pageNo = 1
                    getPrintData()
                },
                        { t: Throwable ->
                            hideLoadingDialog()
                            ToastUtils.showToast(t.message)
                        }))
    }


    /**
     * For example, a 20-row page leaves pages at 20, so the next scroll to the end requests pageNo
     * + 1, while a 7-row page makes the adapter show that loading has ended.
     */
    private fun loadMoreData() {
        // a page shorter than the page size means there is nothing more to load
        if (pages < 20) {
            adapter?.loadMoreEnd()
        } else {
            pageNo++
            getPrintData()
        }
    }

    /**
     * Keeps the swipe indicator in step with the base refresh state; the ?. skips the call when
     * srl_list is null.
     */
    override fun startRefresh() {
        super.startRefresh()
        srl_list?.isRefreshing = true
    }

    override fun endRefresh() {
        super.endRefresh()
        srl_list?.isRefreshing = false
    }

}
