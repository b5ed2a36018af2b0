/*
 * Loads the sale categories. A tap sends the chosen saleCategoryId, plus storageId and type taken
 * from this screen's own intent, to the add-product screen. The picker then closes, so going back
 * skips it.
 */
package com.peltafen.main.product.category

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.product.add_modify.ProductAddModifyViewModel
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.CategoryBean
import com.syvolio.core.utils.JumpUtil
import com.uber.autodispose.AutoDispose

/**
 * 新增商品前选择品类(销售业务类型), 选中后进入新增商品(storageId/type 从入库页带入)
 */
@Route(path = "/product/ProductCategoryActivity")
class ProductCategoryActivity : BaseActivity() {
    private val adapter = CategoryAdapter()

    override fun getLayoutId() = R.layout.activity_product_category

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "选择品类"
    }

    override fun initView() {
        super.initView()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        // type falls back to TYPE_ADD when the caller sent none, and storageId is null if it was
        // not passed.
        adapter.setOnItemClickListener { a, _, position ->
            val bean = a.data[position] as CategoryBean
            JumpUtil.jumpProductAdd(
                bean.saleCategoryId, intent.getStringExtra("storageId"),
                intent.getIntExtra("type", ProductAddModifyViewModel.TYPE_ADD)
            )
            // Finishing after the jump takes the picker off the back stack.
            finish()
        }
    }

    override fun initData() {
        super.initData()
        showLoadingDialog()
        MyRetrofit.create.getCategoryData()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                adapter.setNewData(it)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }
}
