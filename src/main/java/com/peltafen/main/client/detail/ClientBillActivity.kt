/*
 * Shows a customer's bill as an embedded H5 page and turns the page's filter values into a PDF
 * export request. initView loads the bill page for the intent's customer. It also registers a
 * callback that receives a JSON string, keeps its store, start and end values in fields, and then
 * fetches the enabled shop list. That list feeds an export dialog, whose chosen type, remark flag
 * and shop ids are combined with the stored fields into the intent for BillExportPDFActivity. The
 * title bar's right-hand button calls dealBillData on the hosted fragment.
 */
package com.peltafen.main.client.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.syvolio.core.MpsUrlConstants as UrlConstants
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.utils.JSONUtil
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.view.ExportDialog
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ShopBean
import com.syvolio.core.h5.H5Fragment
import com.alibaba.android.arouter.facade.annotation.Route

/**
 *   Describe : 客户账单详情
 */
@Route(path = "/client/ClientBillActivity")
class ClientBillActivity : BaseActivity() {

    private var customerId: String? = ""
    private var customerName: String? = ""
    /**
     * Set only by the H5 bill callback and read when the export activity is started, so these stay
     * empty strings until the page has reported its filters.
     */
    private var storeIds: String = ""
    private var createTimeStart: String = ""
    private var createTimeEnd: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_title_h5
    }

    override fun initView() {
        super.initView()
        showLoadingDialog()
        intent?.let {
            customerId = it.getStringExtra("id")
            customerName = it.getStringExtra("customerName")
            val url = UrlConstants.API_SERVER_URL_H5 + "/app/customer/#/bill?customerId=$customerId"
            val h5Fragment = H5Fragment()
            h5Fragment.setClientBillCallBack{billStr ->
                val hashMap = JSONUtil.jsonToMap(billStr) as Map<String, Any?>
                // Calling toString on a missing or null entry gives the text "null", and that text
                // is passed on unchanged as the extra.
                storeIds = hashMap["storeIds"].toString()
                createTimeStart = hashMap["createTimeStart"].toString()
                createTimeEnd = hashMap["createTimeEnd"].toString()
                // The shop request starts only after the filter fields are set, so the export
                // intent built later carries this call's values.
                getStoreList()
            }
            val bundle = Bundle()
            bundle.putString("intent_name_url", url)
            h5Fragment.arguments = bundle
            // Added under H5Fragment.TAG so the export button can find this same instance by tag.
            supportFragmentManager.beginTransaction().replace(R.id.fl_content_h5, h5Fragment, H5Fragment.TAG).commit()
        }

        // 导出
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
            val childFragment: Fragment? = supportFragmentManager.findFragmentByTag(H5Fragment.TAG)
            // The is-check also covers a null lookup, in which case the tap does nothing.
            if (childFragment is H5Fragment) {
                childFragment.dealBillData()
            }
        }
    }

    private fun getStoreList() {
        showLoadingDialog()
        val params = HashMap<String, Any>()
        // Requests only enabled shops to offer in the export dialog.
        params["isEnable"] = true
       MyRetrofit.create.getShopList(params)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ moneyData ->
                hideLoadingDialog()
                // A null list closes the loading dialog without opening the export dialog.
                moneyData.list?.let { showExportDialog(it) }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })

    }

    private fun showExportDialog(shops: MutableList<ShopBean>) {
        ExportDialog(mContext, shops).showDialog{ type,isRemark,shopIds->
            jumpToBillExportAcitivity(type,isRemark,shopIds)
        }
    }

    private fun jumpToBillExportAcitivity(type: Int,isRemark:Boolean,shopIds:ArrayList<String>?) {
        val intent = Intent(mContext, BillExportPDFActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("isRemark", isRemark)
        intent.putExtra("storeIds",storeIds)
        intent.putExtra("createTimeStart",createTimeStart)
        intent.putExtra("createTimeEnd",createTimeEnd)
        intent.putExtra("customerId",customerId)
        intent.putExtra("customerName",customerName)
        // bankStoreIds is added only when the dialog returned a non-null list; storeIds still
        // comes from the page filter, not from this selection.
        shopIds?.let { intent.putStringArrayListExtra("bankStoreIds",it) }
        startActivity(intent)
    }

    override fun initTitle() {
        super.initTitle()
        // Restyles the shared title layout for this screen: white title and button text on the
        // color_7468F2 background, a hidden divider, a white back icon and a visible export
        // button.
        findViewById<TextView>(R.id.tv_title).text = "账单"
        findViewById<View>(R.id.title_line).visibility = View.GONE
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "导出"
        findViewById<RelativeLayout>(R.id.rl_title).setBackgroundColor(
            UIUtils.getColor(
                GlobalApplication.getContext(),
                R.color.color_7468F2)
        )
        findViewById<TextView>(R.id.tv_title).setTextColor(
            UIUtils.getColor(
                GlobalApplication.getContext(),
                R.color.color_ffffff))
        findViewById<TextView>(R.id.tv_right).setTextColor(
            UIUtils.getColor(
                GlobalApplication.getContext(),
                R.color.color_ffffff))
        findViewById<ImageView>(R.id.back).setImageResource(R.mipmap.ic_white_back)
    }

}
