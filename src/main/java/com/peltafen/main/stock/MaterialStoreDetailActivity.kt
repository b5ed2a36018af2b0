/*
 * Shows one material colour's stock, one row per batch. initView must read both serializable
 * extras before requestData runs. The header and the request both depend on them: the header comes
 * from the material, and the request copies the form, taking goodsId and color from the material.
 * If either extra is missing, the header keeps its layout defaults and the request goes out with a
 * default form and null ids. The rows land in MaterialColorAdapter in one load, with no paging.
 */
package com.peltafen.main.stock

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.MaterialStockBean
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.MaterialStoreForm
import com.uber.autodispose.AutoDispose

/** 物料库存详情：一个物料颜色在各批号的库存 */
class MaterialStoreDetailActivity : BaseActivity() {

    private val adapter = MaterialColorAdapter()
    private var material: MaterialStockBean? = null
    private var form: MaterialStoreForm? = null

    override fun getLayoutId(): Int = R.layout.activity_material_store_detail

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "物料库存详情"
    }

    override fun initView() {
        super.initView()
        // as? gives null for a missing extra or one of another type, so everything below treats
        // material as optional.
        material = intent.getSerializableExtra("MaterialStockBean") as? MaterialStockBean
        form = intent.getSerializableExtra("MaterialStoreForm") as? MaterialStoreForm
        material?.let {
            MKImage.loadImageView(mContext, it.picUrl, findViewById<ImageView>(R.id.iv_pic))
            findViewById<TextView>(R.id.tv_name).text = it.goodsName
            findViewById<TextView>(R.id.tv_code).text = it.manufacturerCode
            findViewById<TextView>(R.id.tv_color).text = it.color
            findViewById<TextView>(R.id.tv_real).text = "实物库存  ${it.realStockNum}"
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        requestData()
    }

    private fun requestData() {
        // Keeps the caller's other filters but pins paging to page 1 with up to 1000 rows, and
        // narrows the query to this material's goodsId and color.
        val detailForm = (form ?: MaterialStoreForm()).copy(
            pageNo = "1", pageSize = "1000", goodsId = material?.goodsId, color = material?.color
        )
        showLoadingDialog()
        MyRetrofit.create.getMaterialStorageListData(detailForm)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // The loading dialog is hidden in both branches, so a failed request does not
                // leave it on screen.
                hideLoadingDialog()
                // Replaces any rows already shown with the returned list.
                adapter.setNewData(it.list)
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }
}
