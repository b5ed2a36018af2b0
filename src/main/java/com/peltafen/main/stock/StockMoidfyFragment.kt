/*
 * One warehouse page of a stock-correction screen. It loads per-colour SKU stock for a goods item
 * in one storage and lets StoreModifyAdapter edit target quantities. Every change goes up to the
 * hosting StoreModifyActivity. Arguments must be set before initView, because they pick the
 * endpoint, make the adapter and remark editable or read-only, and give the tab index for the
 * change count. Each quantity or remark edit hands the activity this page's data or trimmed
 * remark, keyed by storageId.
 */
package com.peltafen.main.stock

import android.text.Editable
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ColorStockDetail
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.uber.autodispose.AutoDispose

/** 库存修正：一个仓库的页，按颜色列出各尺码的在仓库存与修改后库存 */
class StockMoidfyFragment : BaseFragment() {

    private var storageId: String? = null
    private var goodsId: String? = null
    private var pageType: String? = null
    /**
     * When false, both the adapter and the remark field are read-only.
     */
    private var isOperation = false
    /**
     * Tab index reported back to the activity together with the changed-SKU count.
     */
    private var position = 0
    private var adapter: StoreModifyAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_stock_modify

    override fun initView(view: View) {
        super.initView(view)
        arguments?.let {
            storageId = it.getString("storageId")
            goodsId = it.getString("goodsId")
            pageType = it.getString("pageType")
            isOperation = it.getBoolean("isOperation")
            position = it.getInt("position")
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        adapter = StoreModifyAdapter(isOperation)
        recyclerView.adapter = adapter
        adapter?.setChildNumChangeListener { onNumChange() }
        val etRemark = view.findViewById<EditText>(R.id.et_remark)
        etRemark.isEnabled = isOperation
        etRemark.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                (activity as? StoreModifyActivity)?.changeRemark(storageId, s.toString().trim())
            }
        })
        requestData()
    }

    private fun requestData() {
        // Any pageType containing "materials" selects the material endpoint; null or any other
        // value selects the goods endpoint.
        val url = if (pageType?.contains("materials") == true) "/stock/v1/material/goodsId/skuStockList" else "/stock/v1/goodsId/skuStockList"
        val aos = HashMap<String, String>()
        // Missing ids are sent as empty strings rather than left out of the map.
        aos["goodsId"] = goodsId ?: ""
        aos["storageId"] = storageId ?: ""
        MyRetrofit.create.getSkuStockList(url, aos)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ list ->
                // 修改后库存从在仓库存开始
                list.forEach { color -> color.list?.forEach { it.afterStockNum = it.realStockNum } }
                // After this seeding, a SKU counts as changed only once its afterStockNum differs
                // from realStockNum.
                adapter?.setNewData(list)
            }, {
                ToastUtils.showToast(it.message)
            })
    }

    /** 有改动时把本仓库的数据交给页面提交，并在标签上显示改动的 SKU 数 */
    private fun onNumChange() {
        // Returns quietly when the adapter data is not an ArrayList or the fragment is not hosted
        // by StoreModifyActivity.
        val data = adapter?.data as? ArrayList<ColorStockDetail> ?: return
        val activity = activity as? StoreModifyActivity ?: return
        activity.putModifyData(storageId, data)
        // The current remark is sent along with the data, so the activity holds both even if the
        // remark was never edited.
        view?.findViewById<EditText>(R.id.et_remark)?.let { activity.changeRemark(storageId, it.text.toString().trim()) }
        // Counts SKUs whose target differs from real stock across all colours. For example,
        // colours with 1 and 2 changed sizes give 3, and a colour with a null size list adds 0.
        val changed = data.sumOf { color -> color.list?.count { it.afterStockNum != it.realStockNum } ?: 0 }
        activity.notifyTabNum(position, changed)
    }
}
