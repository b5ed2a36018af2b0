/*
 * Screen that creates or edits an electronic waybill printer binding for a shop and an express
 * company. initView picks add or edit mode from the "expressDataItem" intent extra and then
 * attaches the click listeners. Tapping the shop or express field loads a list from the server and
 * shows it in a popup, and the chosen item is written into the shared expressDataItem. The confirm
 * button validates the form and sends either a bind or an update request, depending on isEdit.
 */
package com.syvolio.order.activity

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.Validator
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.ExpressDataItem
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.dialog.SimpleListPopWin
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * The ARouter route path lets other modules open this screen by path rather than by class.
 */
@Route(path = "/order/ElectronPrintAddActivity")
class ElectronPrintAddActivity<T> : BaseActivity(), View.OnClickListener {

    /**
     * Record being built or edited, shared by the popups, the credential lookup and bindPrint; it
     * is assigned in initView before any listener can fire.
     */
    lateinit var expressDataItem: ExpressDataItem
    /**
     * Set only when an existing record arrives in the intent; bindPrint uses it to pick the update
     * endpoint over the bind endpoint.
     */
    var isEdit: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_electron_print_add
    }

    override fun initView() {
        super.initView()
        val expressDataItem1 = intent.getSerializableExtra("expressDataItem")

        // A missing extra means add mode: a blank item and an empty form.
        if (expressDataItem1 == null) {
            expressDataItem = ExpressDataItem()
            findViewById<TextView>(R.id.tv_title).text = "添加打印机"
        } else {
            findViewById<TextView>(R.id.tv_title).text = "编辑打印机"
            // In edit mode the passed record already carries storageId and shipperCode, so
            // bindPrint's selection checks pass without choosing the shop or express again.
            expressDataItem = expressDataItem1 as ExpressDataItem
            isEdit = true
            findViewById<TextView>(R.id.tv_express).text = expressDataItem.shipperCompany
            findViewById<EditText>(R.id.et_code).setText(expressDataItem.customerCode)
            findViewById<EditText>(R.id.et_password).setText(expressDataItem.customerPassword)
            findViewById<EditText>(R.id.et_print_id).setText(expressDataItem.deviceCode)
            findViewById<TextView>(R.id.tv_shop).text = expressDataItem.storageName
        }
        initListener()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_shop).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_express).setOnClickListener(this)
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
    }

    /**
     * Checks run in a fixed order, and the first one that fails shows a toast and returns before
     * any request is made. Trimming turns "  abc " into "abc", and input made only of spaces
     * becomes empty and fails the emptiness check.
     */
    private fun bindPrint() {
        val code = findViewById<EditText>(R.id.et_code).text.toString().trim()
        val password = findViewById<EditText>(R.id.et_password).text.toString().trim()

        if (code.isEmpty()) {
            ToastUtils.showToast("请先设置电子面单账号")
            return
        }
        if (password.isEmpty()) {
            ToastUtils.showToast("请先设置电子面单密码")
            return
        }
        if (Validator.containsEmoji(code)) {
            ToastUtils.showToast("不可输入特殊字符")
            return
        }
        if (Validator.containsEmoji(password)) {
            ToastUtils.showToast("不可输入特殊字符")
            return
        }
        // Shop and express are checked on expressDataItem rather than on text fields, because only
        // popup selection or the edit record sets these ids.
        if (expressDataItem.storageId.isNullOrEmpty()) {
            ToastUtils.showToast("请先选择店铺")
            return
        }
        if (expressDataItem.shipperCode.isNullOrEmpty()) {
            ToastUtils.showToast("请先选择快递公司")
            return
        }
        val printCode = findViewById<EditText>(R.id.et_print_id).text.toString().trim()
        if (printCode.isEmpty()) {
            ToastUtils.showToast("请先设置打印机序列码")
            return
        }

        // The loading dialog appears only after every check passes, and both result callbacks hide
        // it again.
        showLoadingDialog()

        // Values are nullable because several fields come straight from expressDataItem and may be
        // unset.
        val map: HashMap<String, Any?> = hashMapOf()
        map["customerCode"] = code
        map["customerPassword"] = password
        map["deviceCode"] = printCode
        map["shipperId"] = expressDataItem.shipperId
        map["shipperCode"] = expressDataItem.shipperCode
        map["shipperCompany"] = expressDataItem.shipperCompany
        map["storageId"] = expressDataItem.storageId
        map["waybillAccountId"] = expressDataItem.waybillAccountId


        (if (!isEdit) MyRetrofit.create.expressPrintBind(map)
        else {
            // The record id is added only for updates, and a null id is sent as an empty string.
            map["id"] = expressDataItem.id ?: ""
            MyRetrofit.create.expressPrintUpdate(map)
        }).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // A successful save closes the screen.
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), "保存成功")
                finish()
            }) {
                // On failure the screen stays open with the form intact, so the user can retry.
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            }
    }

    // type 0 anchors the popup under the shop field, otherwise under the express field
    private fun createShopDialog(list: List<T>, type: Int = 0) {
        val stockWin = SimpleListPopWin<T>(mContext)
        stockWin.setBtnTopListener(
            object : SimpleListPopWin.OnItemClickListener<T> {
                override fun onItemClick(`data`: T) {
                    // A store selection from searchStore arrives as a CustBean and fills the
                    // storage id and name.
                    if (data is CustBean) {
                        findViewById<TextView>(R.id.tv_shop).text = (data as CustBean).name
                        expressDataItem.storageId = (data as CustBean).id
                        expressDataItem.storageName = (data as CustBean).name
                    } else if (data is ExpressDataItem) {
                        findViewById<TextView>(R.id.tv_express).text =
                            (data as ExpressDataItem).shipperCompany
                        expressDataItem.shipperId = (data as ExpressDataItem).id ?: ""
                        expressDataItem.shipperCode = (data as ExpressDataItem).shipperCode
                        expressDataItem.shipperCompany = (data as ExpressDataItem).shipperCompany
                        expressDataItem.waybillAccountId =
                            (data as ExpressDataItem).waybillAccountId
                        getExpressCodeAndPwd((data as ExpressDataItem).id ?: "")
                    }
                }
            })
        stockWin.setListData(list)

        // Type 0, the default used by searchStore, anchors under the shop field; searchExpress
        // passes 1.
        if (type == 0)
            stockWin.showAsDropDown(findViewById<TextView>(R.id.tv_shop), 0, 0, 5)
        else
            stockWin.showAsDropDown(findViewById<TextView>(R.id.tv_express), 0, 0, 5)
    }

    /**
     * Requests the first page of enabled storages with a page size of 1000, so up to 1000 stores
     * arrive in one call.
     */
    private fun searchStore() {
        showLoadingDialog()

        val map: HashMap<String, Any> = hashMapOf()
        map["pageNo"] = "1"
        map["pageSize"] = "1000"
        map["isEnable"] = true
        rxManager.subscribe(MyRetrofit.create.getStorehouseManagerData("/base/storage/searchAll", map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()

                val custBeanList: ArrayList<CustBean> = arrayListOf()
                // Each storage becomes CustBean(id, storageName), and a null list leaves the popup
                // empty.
                it.list?.forEach { bean ->
                    custBeanList.add(
                        CustBean(
                            bean.id!!,
                            bean.storageName!!
                        )
                    )
                }

                createShopDialog(custBeanList as List<T>)
            }) {
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            })
    }

    private fun searchExpress() {
        showLoadingDialog()

        rxManager.subscribe(MyRetrofit.create.expressSearch()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()

                // The express results are handed straight to the popup, so each entry reaches
                // onItemClick as an ExpressDataItem.
                createShopDialog(it as List<T>, 1)
            }) {
                hideLoadingDialog()

                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            })
    }

    /**
     * Fills both the record and the visible fields with the saved credentials for shipperId.
     * bindPrint reads the account and password from the EditTexts, so these values are what gets
     * sent unless the user changes them. waybillAccountId becomes the returned id, or empty when
     * that id is null.
     */
    private fun getExpressCodeAndPwd(shipperId: String) {
        showLoadingDialog()

        rxManager.subscribe(MyRetrofit.create.getExpressCodeAndPwd(shipperId)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                expressDataItem.customerCode = it.customerCode
                expressDataItem.customerPassword = it.customerPassword
                expressDataItem.waybillAccountId = it.id ?: ""
                findViewById<EditText>(R.id.et_code).setText(it.customerCode)
                findViewById<EditText>(R.id.et_password).setText(it.customerPassword)
            }) {
                hideLoadingDialog()

                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            })
    }

    /**
     * The shop and express taps each start a network request, and the confirm tap validates the
     * form and then saves.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_shop -> {
                searchStore()
            }
            R.id.tv_express -> {
                searchExpress()
            }

            R.id.btn_confirm -> {
                bindPrint()
            }
        }
    }
}
