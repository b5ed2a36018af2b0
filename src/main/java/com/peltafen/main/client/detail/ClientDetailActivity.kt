/*
 * Hosts a customer's H5 detail page and a menu that opens the customer log or switches the
 * customer between enabled and disabled. initData loads the current enabled flag into
 * customerIsEnable. The menu reads that flag both to set its status item and to decide which
 * permission a toggle needs. A successful toggle updates the flag and reloads the page at the
 * stored URL, and an EventRefreshClient event triggers the same reload.
 */
package com.peltafen.main.client.detail

import android.content.Intent
import android.os.Bundle
import android.util.ArrayMap
import android.view.Gravity
import android.widget.ImageView
import com.peltafen.common.base.BaseActivity
import com.syvolio.core.MpsUrlConstants as UrlConstants
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MainApi
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.client.modify.EventRefreshClient
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.h5.H5Fragment
import com.syvolio.core.utils.MpsUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/**
 *   Describe : 客户详情
 */
@Route(path = "/client/ClientDetailActivity")
class ClientDetailActivity : BaseActivity() {

    private var h5Fragment: H5Fragment? = null
    private var customerId: String? = null
    lateinit var popWin: CustomerDetailMenuPopWin
    private var url: String = ""
    /**
     * Starts true and keeps that value if the initial status request fails, because the error
     * handler does nothing.
     */
    private var customerIsEnable = true
    private var mainApi: MainApi = MyRetrofit.create

    override fun getLayoutId(): Int {
        return R.layout.activity_client_detail
    }

    override fun initData() {
        super.initData()
        customerId = intent?.getStringExtra("id")
        mainApi.getCustomerEnable(customerId ?: "")
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                customerIsEnable = it.data
            },{
            })
    }

    override fun initView() {
        super.initView()
        showLoadingDialog()
        // Embeds whatever customerId holds at this point, so a null id appears in the query as the
        // text null; the same string is kept for later reloads.
        url = UrlConstants.API_SERVER_URL_H5 + "/app/customer/#/detail?customerId=$customerId"
        h5Fragment = H5Fragment()
        val bundle = Bundle()
        bundle.putString("intent_name_url", url)
        h5Fragment?.arguments = bundle
        supportFragmentManager.beginTransaction().replace(R.id.fl_content_h5, h5Fragment!!).commit()

        popWin = CustomerDetailMenuPopWin()
        popWin.setChoseListener { type ->
            when (type) {
                0 -> {
                    // Opening the log requires the FACTORY_MATTER_MODIFY permission; the early
                    // return skips the dismiss below, so the menu stays open.
                    if (!MpsUtils.hasPermissionCheck(RolePermission.FACTORY_MATTER_MODIFY)){
                        ToastUtils.showToast("暂无此权限")
                        return@setChoseListener
                    }
                    val intent = Intent(mContext, ClientLogActivity::class.java)
                    intent.putExtra("id", customerId)
                    startActivity(intent)
                }
                1 -> {
                    // The required permission depends on the direction. An enabled customer needs
                    // CUSTOMER_STOP and is then sent customerEnable(false), while a disabled one
                    // needs CUSTOMER_OPEN and is sent customerEnable(true).
                    if (customerIsEnable) {
                        if (!MpsUtils.hasPermissionCheck(RolePermission.CUSTOMER_STOP)){
                            ToastUtils.showToast("暂无此权限")
                            return@setChoseListener
                        }
                    } else {
                        if (!MpsUtils.hasPermissionCheck(RolePermission.CUSTOMER_OPEN)){
                            ToastUtils.showToast("暂无此权限")
                            return@setChoseListener
                        }
                    }
                    customerEnable(!customerIsEnable)
                }
            }
            popWin.dismiss()
        }
        findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            // Pushes the flag into the menu each time before it is shown, so the status item
            // matches the latest toggle.
            popWin.setChangeStatus(customerIsEnable)
            popWin.showAsDropDown(findViewById<ImageView>(R.id.iv_more), 0, 0, Gravity.LEFT)
        }
    }

    private fun customerEnable(isEnable: Boolean) {
        showLoadingDialog()
        val params = ArrayMap<String, Any>()
        params["id"] = customerId ?: ""
        params["isEnable"] = isEnable
        mainApi.customerEnable(params)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                // The local flag changes only after the server accepts, so a failed request leaves
                // the menu state and the permission choice as they were.
                customerIsEnable = isEnable
                reLoadH5()
            },{
                hideLoadingDialog()
                ToastUtils.showToast("操作失败")
            })
    }

    /**
     * Runs on the main thread whenever an EventRefreshClient is posted and reloads the page with
     * the URL built in initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(re: EventRefreshClient) {
        reLoadH5()
    }

    private fun reLoadH5() {
        h5Fragment?.reloadUrl(url)
    }


}
