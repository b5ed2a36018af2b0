/*
 * Shows the account's Wi‑Fi cloud printers, reloading them from the server on every resume and on
 * pull‑to‑refresh. getPrintData feeds the result into PrintWifiListAdapter and shows the
 * action‑bar entry for WifiPrintCreateActivity only when the list is null or empty. Tapping a row
 * opens that same screen with the row's data. A row's delete button asks for confirmation, calls
 * unBindPrint, and reloads the list on success.
 */
package com.peltafen.main.print

import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.TextView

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
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.BindPrintData
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog

class WifiPrintListActivity : BaseActivity() {
    /**
     * Set in initRecyclerView; getPrintData dereferences it, so initView must have run before the
     * first load.
     */
    lateinit var adapter: PrintWifiListAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_print_list
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "无线云打印机"
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        // This entry adds a new printer; its visibility is driven by setRightVisible after each
        // load.
        findViewById<TextView>(R.id.action_bar).setOnClickListener {
            startActivity(Intent(mContext, WifiPrintCreateActivity::class.java))
        }
        initRecyclerView()
    }

    private fun setRightVisible(visible: Boolean) {
        findViewById<TextView>(R.id.action_bar)?.apply {
            visibility = if (visible) View.VISIBLE else View.GONE
        }

    }

    /**
     * Loading here rather than in initData also refreshes the list after returning from
     * WifiPrintCreateActivity.
     */
    override fun onResume() {
        super.onResume()
        getPrintData()
    }

    fun getPrintData() {
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.create
                .getWifiDeviceList()
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ list ->
                    findViewById<SwipeRefreshLayout>(R.id.srl_list)?.run {
                        // The spinner is cleared in both callbacks, so a pull‑to‑refresh never
                        // stays stuck after a failure.
                        this.isRefreshing = false
                    }
                    hideLoadingDialog()
                    adapter.setNewData(list)
                    // A non‑empty list hides the add entry; an empty or null one shows it.
                    setRightVisible(list.isNullOrEmpty())
                }, {
                    findViewById<SwipeRefreshLayout>(R.id.srl_list)?.run {
                        this.isRefreshing = false
                    }
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
        )
    }

    private fun initRecyclerView() {
        findViewById<SwipeRefreshLayout>(R.id.srl_list).setOnRefreshListener {
            getPrintData()
        }
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(
            DefaultSpaceItemDecoration(
                UIUtils.getDimens(
                    GlobalApplication.getContext(),
                    R.dimen.line_size
                )
            )
        )
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        adapter = PrintWifiListAdapter()
        // Shown by the adapter whenever setNewData receives an empty list.
        adapter.setEmptyView(R.layout.mps_page_empty, findViewById<RecyclerView>(R.id.rv_list))
        adapter.setOnItemClickListener { ad, _, i ->
            val item = ad.getItem(i) as BindPrintData
            val intent = Intent(mContext, WifiPrintCreateActivity::class.java)
            // The bound printer is passed under "wifiData", so the create screen opens with the
            // existing printer's data.
            intent.putExtra("wifiData", item as Parcelable)
            startActivity(intent)
        }
        adapter.setOnItemChildClickListener { ad, view, i ->
            val data = ad.data[i] as BindPrintData
            when (view.id) {
                R.id.tv_delete -> {
                    PSMsgDialog(mContext)
                        .setTitle("温馨提示")
                        .setMsg("是否解除绑定")
                        .setBtnOkListener(object : BtnMsgOkListener {
                            override fun onBtnOkClick() {
                                // Uses the id of the row captured when the delete button was
                                // clicked, not the row at the time of confirmation.
                                unBindPrint(data?.id)
                            }
                        })
                        .show()
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
    }

    fun unBindPrint(id: String?) {
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.create
                .unbindWifiPrint(id)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({ response ->
                    ToastUtils.showToast(GlobalApplication.getContext(), "解绑成功")
                    // No hideLoadingDialog here; the reload's own callbacks hide it once the fresh
                    // list or an error arrives.
                    getPrintData()
                }, {
                    // On failure the list is left as it was, and only the error message is shown.
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                }))
    }

    class PrintWifiListAdapter :
        BaseQuickAdapter<BindPrintData, BaseViewHolder>(R.layout.item_bluetooth_print) {
        override fun convert(baseViewHolder: BaseViewHolder, item: BindPrintData) {
            baseViewHolder.setGone(R.id.tv_print_type, false)
            baseViewHolder.setText(
                R.id.tv_name,
                "打印机名称: ${if (item.printDeviceName?.isEmpty() != false) "- -" else item.printDeviceId}"
            )
            // The check is true when the name is null or empty, so for example a null name renders
            // "品牌: - -".
            baseViewHolder.setText(
                R.id.tv_id,
                "品牌: ${if (item.printDeviceName?.isEmpty() != false) "- -" else item.printDeviceName}"
            )
            // Without this registration, taps on tv_delete would not reach the activity's
            // child‑click listener.
            baseViewHolder.addOnClickListener(R.id.tv_delete)
        }
    }
}
