/*
 * Shows the cloud express printers bound to a store and lets the user pick, edit or unbind one.
 * The list is fetched by store id each time the screen resumes, optionally narrowed to one shipper
 * code, and handed to PrintListAdapter. A tap either returns the chosen item to the caller, when
 * the screen was opened with FROM_SEND set to 1, or opens the create screen with that item. A long
 * press asks for confirmation, then unbinds the printer and fetches the list again. The fetch
 * callback relies on the lateinit adapter, which is assigned in initRecyclerView during initView.
 */
package com.syvolio.order.activity

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ExpressDataItem
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.JumpUtil
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R

import io.reactivex.functions.Consumer
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/order/ElectronPrintListActivity")
class ElectronPrintListActivity : BaseActivity() {

    lateinit var adapter: PrintListAdapter
    /**
     * Mode flag read from the FROM_SEND extra: 1 makes a tap return the selected printer as a
     * result, and any other value, including the default 0, opens the create screen with the
     * tapped item.
     */
    var fromSend = 0
    /**
     * Store whose printers are requested; it is passed unchanged to getExpressPrintList, so it is
     * null when the extra is absent.
     */
    var storeId: String? = ""
    /**
     * Optional filter: null or empty means every printer returned for the store is listed.
     */
    var shipperCode: String? = ""

    override fun getLayoutId(): Int = R.layout.activity_yun_print

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "快递云打印机"
    }

    override fun initView() {
        super.initView()
        if (intent != null) {
            fromSend = intent.getIntExtra("FROM_SEND", 0)
            storeId = intent.getStringExtra("storeId")
            shipperCode = intent.getStringExtra("shipperCode")
        }
        // The action bar icon opens the create screen without passing any printer.
        findViewById<ImageView>(R.id.action_bar).setOnClickListener {
            JumpUtil.jumpElectronPrintCreateActivity()
        }
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        // Refetching here rather than once in initView makes printers added, edited or unbound
        // elsewhere appear when the user comes back.
        getPrintData()
    }

    private fun getPrintData() {
        showLoadingDialog()
        rxManager.subscribe(MyRetrofit.create
                .getExpressPrintList(storeId)
                .compose(RxSchedulers.compose<List<ExpressDataItem>>())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer { resultData ->
                    hideLoadingDialog()
                    // Only printers of the requested shipper are shown when a shipper code was passed in
                    if(!shipperCode.isNullOrEmpty()){
                        val list = ArrayList<ExpressDataItem>()
                        resultData.forEach {
                            // Example: with shipperCode A and a response of three items coded A, B
                            // and A, the adapter receives the two A items in response order.
                            if(it.shipperCode == shipperCode){
                                list.add(it)
                            }
                        }
                        adapter?.setNewData(list)
                    }else{
                        adapter?.setNewData(resultData)
                    }
                }, Consumer { throwable ->
                    hideLoadingDialog()
                    ToastUtils.showToast(throwable.message)
                }))
    }

    internal fun unBindPrint(id: String) {
        showLoadingDialog()
        MyRetrofit.create
                .expressPrintUnBind(id)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer { httpPSResponse ->
                    ToastUtils.showToast(GlobalApplication.getContext(), "删除成功")
                    // The success branch leaves the loading dialog open and reloads the list,
                    // whose callbacks hide it; the unbound printer disappears once that fetch
                    // returns.
                    getPrintData()
                }, Consumer { throwable ->
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), throwable.message)
                })
    }

    private fun initRecyclerView() {
        val spaceItemDecoration =DefaultSpaceItemDecoration(UIUtils.getDimens(GlobalApplication.getContext(), R.dimen.dp_10))
        findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(spaceItemDecoration)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        adapter = PrintListAdapter()
        // Shown whenever the adapter's data is empty, including when the shipper filter removes
        // every item.
        adapter.setEmptyView(R.layout.mps_page_empty, findViewById<RecyclerView>(R.id.rv_list))
        adapter.setOnItemLongClickListener { adapter, view, position ->
            val msgDialog = PSMsgDialog(mContext)
            msgDialog
                    .setTitle("温馨提示")
                    .setMsg("是否确认删除？")
                    .setBtnOkListener(object : BtnMsgOkListener {
                        override fun onBtnOkClick() {
                            // The item is looked up with the position captured at long-press time,
                            // once the user confirms.
                            val expressDataBean = adapter.getItem(position) as ExpressDataItem
                            val id = expressDataBean.id
                            // A missing id is sent as an empty string rather than skipping the
                            // request.
                            unBindPrint(id ?: "")
                        }

                        override fun onBtnCancelClick() {

                        }
                    }).show()
            // Returning true consumes the long press so it is not also handled as a click.
            return@setOnItemLongClickListener true
        }
        adapter.setOnItemClickListener { adapter, view, position ->
            val expressDataBean = adapter.getItem(position) as ExpressDataItem
            if(fromSend == 1){
                val intent =Intent()
                // The selected item goes back under the bean key with RESULT_OK, and the screen
                // closes.
                intent.putExtra("bean",expressDataBean )
                setResult(Activity.RESULT_OK,intent)
                finish()
            }else{
                JumpUtil.jumpElectronPrintCreateActivity(expressDataBean)
            }

        }
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
    }

    class PrintListAdapter :
            BaseQuickAdapter<ExpressDataItem, BaseViewHolder>(R.layout.item_electron_print, null) {

        override fun convert(baseViewHolder: BaseViewHolder, item: ExpressDataItem) {
            // Binds device code, storage name and shipper company to the three text views of each
            // row.
            baseViewHolder.setText(R.id.tv_code, item.deviceCode)
            baseViewHolder.setText(R.id.tv_shop, item.storageName)
            baseViewHolder.setText(R.id.tv_electron, item.shipperCompany)
        }
    }
}
