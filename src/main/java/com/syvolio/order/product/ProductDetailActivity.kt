/*
 * Shows the detail of a finished product or of a material for the "productId" extra, chosen by the
 * "isProduct" extra (true when absent). Products get an edit button that opens the modify screen
 * and an attachment fragment that receives the loaded data. Materials show only name, code and
 * category. An EventRefreshProductDetail event loads the data again.
 */
package com.syvolio.order.product

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.product.add_modify.ProductAddModifyActivity
import com.peltafen.main.product.add_modify.ProductAddModifyViewModel
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.EventRefreshProductDetail
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.data.GoodsDetailBean
import com.uber.autodispose.AutoDispose
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 商品(成品)/物料详情: 名称、货号、分类、颜色尺码、图片资料; 成品可进入编辑(含规格)
 */
@Route(path = "/order/product/ProductDetailActivity")
class ProductDetailActivity : BaseActivity() {
    private var productId: String = ""
    private var isProduct = true
    private val attachFragment = DrawingAttachmentFragment()

    override fun getLayoutId() = R.layout.activity_product_detail

    override fun initTitle() {
        super.initTitle()
        // The extras are read here, and initView and requestData depend on them, so initTitle must
        // run before both.
        productId = intent.getStringExtra("productId") ?: ""
        isProduct = intent.getBooleanExtra("isProduct", true)
        findViewById<TextView>(R.id.tv_title).text = if (isProduct) "成品详情" else "物料详情"
        findViewById<TextView>(R.id.tv_right).apply {
            text = "编辑"
            visibility = if (isProduct) View.VISIBLE else View.GONE
            setOnClickListener {
                startActivity(Intent(mContext, ProductAddModifyActivity::class.java)
                    .putExtra("type", ProductAddModifyViewModel.TYPE_MODIFY)
                    .putExtra("id", productId))
            }
        }
        findViewById<View>(R.id.back).setOnClickListener { finish() }
    }

    override fun initView() {
        super.initView()
        if (isProduct) {
            // commitNow adds the fragment straight away, so it is in place before any response
            // reaches setGoodsData. For materials the fragment is never added.
            supportFragmentManager.beginTransaction().replace(R.id.fl_attach, attachFragment).commitNow()
        }
    }

    override fun initData() {
        super.initData()
        requestData()
    }

    private fun requestData() {
        showLoadingDialog()
        // The two branches call different endpoints and fill different fields. tv_sku is filled
        // only for products.
        if (isProduct) {
            MyRetrofit.create.getGoodsDetail(productId)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    showProduct(it)
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
        } else {
            MyRetrofit.create.getMaterialDetail(productId)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    // The material response names its fields goodsName and manufacturerCode, where
                    // the product response has name and code.
                    findViewById<TextView>(R.id.tv_name).text = it.goodsName
                    findViewById<TextView>(R.id.tv_code).text = it.manufacturerCode
                    findViewById<TextView>(R.id.tv_category).text = it.categoryName
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
        }
    }

    private fun showProduct(bean: GoodsDetailBean) {
        findViewById<TextView>(R.id.tv_name).text = bean.name
        findViewById<TextView>(R.id.tv_code).text = bean.code
        findViewById<TextView>(R.id.tv_category).text = bean.goodsCategoryName
        // A null colour or size list prints as empty. For example, colourNames "Red" with no sizes
        // gives 颜色：Red  尺码：.
        findViewById<TextView>(R.id.tv_sku).text = "颜色：${bean.colourNames ?: ""}  尺码：${bean.sizeNames ?: ""}"
        attachFragment.setGoodsData(bean)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefresh(event: EventRefreshProductDetail) {
        // Each event starts a new request with its own loading dialog. An event that arrives while
        // a request is still running starts a second one, and their results are applied in
        // whichever order they finish.
        requestData()
    }
}
