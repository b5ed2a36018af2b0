/*
 * Shows a side filter for stock lists and writes the chosen categories, suppliers, enable state
 * and stock state back into a shared StorehouseSearch, then asks the matching child list to
 * reload. initView builds four lists: a supplier grid, a category list, an enable-state grid and a
 * stock-state grid. The caller then hands over the current search object and a fragment tag
 * through setSearchData, which loads suppliers and categories from the server and preselects saved
 * values. The confirm button reads the selection flags back out of the adapters and passes them to
 * dealSearchData, while the default button passes fixed reset values; both paths go through
 * dealSearchData.
 */
package com.peltafen.main.stock

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ClassifyBean
import com.peltafen.main.data.StockStatusBean
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.NestRecyclerView
import com.peltafen.view.view.recycler.GridSpacingItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.StorehouseSearch
import com.syvolio.core.data.SupplierBean
import com.syvolio.core.utils.Constants

/**
 * goodsType switches the panel between the "finish" layout (category section, finished-goods
 * title) and the "materials" layout (supplier section); any other value gets the category layout
 * but the non-finish title.
 */
class StorageFilterFragment(var goodsType: String = "finish") : BaseFragment() {

    /**
     * Adapters are created in initAdapter and stay null until initView runs, so setSearchData must
     * come after the view is built or its preselection is skipped.
     */
    private var classifyAdapter: ClassifyStorageAdapter? = null
    private var supplierAdapter: StorageSupplierAdapte? = null
    /**
     * The search object set by setSearchData; dealSearchData writes the chosen filters into this
     * same object, so the caller sees the changes without a return value.
     */
    private var searchData: StorehouseSearch? = null
    /**
     * Tag under which the child list to reload is registered in the activity's fragment manager.
     */
    private var fragmentTag: String? = null
    private var statusAdapter: StorageStatusAdapter? = null
    private var storageStatusAdapter: StorageStatusAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_storage_filter
    }

    override fun onStartLoad() {

    }

    override fun initLazy() {

    }

    /**
     * Only the "finish" value gets the first title; every other goodsType gets the second one.
     */
    override fun initTitle() {
        super.initTitle()
        if (goodsType == "finish") {
            requireView().findViewById<TextView>(R.id.tv_status).text = "成品状态"
        } else {
            requireView().findViewById<TextView>(R.id.tv_status).text = "物料状态"
        }
    }

    override fun initView(view: View?) {
        super.initView(view)
        initAdapter()
        initListener()

       // Without the supplier permission in Constants.sensitiveList the supplier header and grid
       // start hidden; the branch below then sets their visibility again for both goods types.
       if(!Constants.sensitiveList.contains(Constants.SENSITIVE_SUPPLIER)){
            requireView().findViewById<LinearLayout>(R.id.ll_supplier).visibility = View.GONE
            requireView().findViewById<NestRecyclerView>(R.id.rl_supplier).visibility = View.GONE
        }

        // Materials show suppliers (only with the permission) and hide categories; every other
        // type hides suppliers and shows categories, so at most one of the two sections is
        // visible.
        if(goodsType == "materials"){
            requireView().findViewById<LinearLayout>(R.id.ll_classify).visibility = View.GONE
            requireView().findViewById<NestRecyclerView>(R.id.rl_classify).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_classify).visibility = View.GONE

            requireView().findViewById<LinearLayout>(R.id.ll_supplier).visibility = if (Constants.sensitiveList.contains(Constants.SENSITIVE_SUPPLIER)) View.VISIBLE else View.GONE
            requireView().findViewById<NestRecyclerView>(R.id.rl_supplier).visibility = if (Constants.sensitiveList.contains(Constants.SENSITIVE_SUPPLIER)) View.VISIBLE else View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_supplier).visibility = View.GONE
            requireView().findViewById<NestRecyclerView>(R.id.rl_supplier).visibility = View.GONE


            requireView().findViewById<LinearLayout>(R.id.ll_classify).visibility = View.VISIBLE
            requireView().findViewById<NestRecyclerView>(R.id.rl_classify).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.view_classify).visibility = View.VISIBLE
        }
    }

    /**
     * Sets up the grids and lists and their click rules; the two status grids get fixed local
     * entries, while suppliers and categories stay empty until setSearchData fetches them.
     */
    private fun initAdapter() {

        requireView().findViewById<NestRecyclerView>(R.id.rl_supplier).layoutManager = GridLayoutManager(this.mContext, 3)
        requireView().findViewById<NestRecyclerView>(R.id.rl_supplier).addItemDecoration(GridSpacingItemDecoration(3, UIUtils.dip2px(GlobalApplication.getContext(), 8), true))
        supplierAdapter = StorageSupplierAdapte()
        requireView().findViewById<NestRecyclerView>(R.id.rl_supplier).adapter = supplierAdapter
        // Supplier selection is multi-select with a blank-id entry at index 0 that means all:
        // picking all clears every other choice, and picking a real supplier clears all.
        supplierAdapter?.setOnItemClickListener { adapter, _, position ->
            val datas = (adapter.data as ArrayList<SupplierBean>)
            val bean = adapter.data[position] as SupplierBean
            // Tapping all while it is already selected does nothing, so all cannot be turned off
            // by itself.
            if (bean.id.isNullOrBlank() && bean.isSelected) {
                return@setOnItemClickListener
            } else if (bean.id.isNullOrBlank()) {
                datas.forEach {
                    it.isSelected = false
                }
            } else {
                // Relies on requestSupplierData having put the blank-id entry at index 0.
                datas[0].isSelected = false
            }
            // For a real supplier this toggles, so a second tap removes it from the selection.
            bean.isSelected = !bean.isSelected
            adapter.notifyDataSetChanged()
        }

        requireView().findViewById<NestRecyclerView>(R.id.rl_classify).layoutManager = LinearLayoutManager(this.mContext)
        classifyAdapter = ClassifyStorageAdapter()
        requireView().findViewById<NestRecyclerView>(R.id.rl_classify).adapter = classifyAdapter


        requireView().findViewById<NestRecyclerView>(R.id.rl_status).layoutManager = GridLayoutManager(this.mContext, 3)
        requireView().findViewById<NestRecyclerView>(R.id.rl_status).addItemDecoration(GridSpacingItemDecoration(3, UIUtils.dip2px(GlobalApplication.getContext(), 8), true))
        statusAdapter = StorageStatusAdapter()
        requireView().findViewById<NestRecyclerView>(R.id.rl_status).adapter = statusAdapter

        // The int in each entry is the value sent as isEnable; -1 stands for the all entry here,
        // matching the -1 sent by the default button for the stock state.
        val statusList = ArrayList<StockStatusBean>()
        statusList.add(StockStatusBean("全部", -1, false))
        statusList.add(StockStatusBean("已启用", 1, false))
        statusList.add(StockStatusBean("已停用", 0, false))
        statusAdapter?.setNewData(statusList)
        // Single-select: tapping the already selected entry is ignored, any other tap clears all
        // flags and selects only the tapped one.
        statusAdapter?.setOnItemClickListener { adapter, _, position ->
            val datas = (adapter.data as ArrayList<StockStatusBean>)
            val bean = adapter.data[position] as StockStatusBean
            if (bean.isSelected) {
                return@setOnItemClickListener
            } else {
                datas.forEach {
                    it.isSelected = false
                }
            }
            bean.isSelected = true
            adapter.notifyDataSetChanged()
        }

        requireView().findViewById<NestRecyclerView>(R.id.rl_storage).layoutManager = GridLayoutManager(this.mContext, 3)
        requireView().findViewById<NestRecyclerView>(R.id.rl_storage).addItemDecoration(GridSpacingItemDecoration(3, UIUtils.dip2px(GlobalApplication.getContext(), 8), true))
        storageStatusAdapter = StorageStatusAdapter()
        requireView().findViewById<NestRecyclerView>(R.id.rl_storage).adapter = storageStatusAdapter

        // Stock-state values are -1, 1 and 2; the chosen one ends up in searchData.status.
        val storeStatusList = ArrayList<StockStatusBean>()
        storeStatusList.add(StockStatusBean("全部", -1, false))
        storeStatusList.add(StockStatusBean("有库存", 1, false))
        storeStatusList.add(StockStatusBean("无库存", 2, false))
        storageStatusAdapter?.setNewData(storeStatusList)
        // Same single-select rule as the enable-state grid.
        storageStatusAdapter?.setOnItemClickListener { adapter, _, position ->
            val datas = (adapter.data as ArrayList<StockStatusBean>)
            val bean = adapter.data[position] as StockStatusBean
            if (bean.isSelected) {
                return@setOnItemClickListener
            } else {
                datas.forEach {
                    it.isSelected = false
                }
            }
            bean.isSelected = true
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Fetches the category tree and marks each child whose id is listed in
     * searchData.selectClassify; only the children are matched, never the top-level entries.
     */
    private fun requestClassifyData() {

        MyRetrofit.create.getStorehouseClassifyData().compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider)).subscribe({

                // A null response skips the marking loop and is still passed to setNewData; a
                // failed request ends in the empty error callback and leaves the list as it was.
                it?.forEach { classifyBean ->
                    classifyBean.children?.forEach { bean ->
                        searchData?.selectClassify?.forEach {categoryId ->
                            if(TextUtils.equals(bean.id,categoryId)){
                                if (bean.id.isNullOrBlank()) {
                                    bean.isSelect = false
                                }
                                bean.isSelect = true
                            }
                        }

                    }
                }
                classifyAdapter?.setNewData(it)
            }, {

            })

    }

    /**
     * Loads one page of up to 1000 suppliers, so any supplier beyond the first 1000 never appears
     * in the grid.
     */
    private fun requestSupplierData() {

        val hash = hashMapOf<String, Any>()
        hash["pageNo"] = 1
        hash["pageSize"] = 1000

        // The AutoDispose scope ends the subscription with the fragment's lifecycle, so a late
        // response does not reach a dead view.
        MyRetrofit.create.getSuppliers(hash)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider)).subscribe({

                // Leading "all" entry, deselected once a saved supplier filter exists
                val supplierBean = SupplierBean()
                supplierBean.id = ""
                supplierBean.name = "全部"
                supplierBean.isSelected = true
                // Inserted at index 0 so the click handler's datas[0] always refers to this entry.
                it.list?.add(0, supplierBean)

                // Example: saved suppliers ["7"] makes the supplier with id "7" selected, and when
                // the loop reaches the blank-id entry it clears all; with no saved suppliers the
                // inner loop never runs and all stays selected.
                it.list?.forEach { bean ->
                    searchData?.selectSuppliers?.forEach {supplierId ->
                        if(TextUtils.equals(bean.id,supplierId)){
                            bean.isSelected = true
                        }
                        if (bean.id.isNullOrBlank()) {
                            supplierBean.isSelected = false
                        }
                    }

                }


                supplierAdapter?.setNewData(it.list)
            }, {

            })

    }

    /**
     * Wires the reset and confirm buttons and the four header rows that fold their lists open and
     * shut.
     */
    private fun initListener() {
        requireView().findViewById<TextView>(R.id.tv_default).setOnClickListener {
            // Reset clears categories and suppliers with null and sends enable 1 and stock state
            // -1; the adapters' selection flags are not touched here.
            dealSearchData(null, null, 1, -1)
        }


        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {

            // Unchecked casts of the adapter lists; a null adapter gives null and the loops below
            // are skipped.
            val categoryDatas = classifyAdapter?.data as ArrayList<ClassifyBean>?
            val supplierDatas = supplierAdapter?.data as ArrayList<SupplierBean>?

            val selectClassify = ArrayList<String>()
            categoryDatas?.forEach { classifyBean ->
                classifyBean.children?.forEach {
                    if (it.isSelect) {
                        selectClassify.add(it.id)
                    }
                }
            }
            val selectSuppliers = ArrayList<String>()
            supplierDatas?.forEach {
                // Blank-id entries such as all are skipped, so choosing all sends an empty
                // supplier list.
                if (it.isSelected && !TextUtils.isEmpty(it.id)) {
                    selectSuppliers.add(it.id ?: "")
                }
            }
            // Fallbacks when no entry is selected: enable becomes 0 and the stock state -1, e.g.
            // after setSearchData matched no enable entry.
            var enable = 0
            var haveStock = -1
            statusAdapter?.data?.forEach {
                if (it.isSelected) {
                    enable = it.isEnable
                }
            }
            storageStatusAdapter?.data?.forEach {
                if (it.isSelected) {
                    haveStock = it.isEnable
                }
            }

            dealSearchData(selectClassify, selectSuppliers, enable, haveStock)


        }

        // Each header toggles its list between VISIBLE and GONE and swaps the arrow icon to match.
        requireView().findViewById<LinearLayout>(R.id.ll_supplier).setOnClickListener {
            if (requireView().findViewById<NestRecyclerView>(R.id.rl_supplier).visibility == View.VISIBLE) {
                requireView().findViewById<NestRecyclerView>(R.id.rl_supplier).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_supplier).setImageResource(R.mipmap.icon_down_arr)
            } else {
                requireView().findViewById<NestRecyclerView>(R.id.rl_supplier).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_supplier).setImageResource(R.mipmap.icon_up_arr)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_classify).setOnClickListener {
            if (requireView().findViewById<NestRecyclerView>(R.id.rl_classify).visibility == View.VISIBLE) {
                requireView().findViewById<NestRecyclerView>(R.id.rl_classify).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_classify).setImageResource(R.mipmap.icon_down_arr)
            } else {
                requireView().findViewById<NestRecyclerView>(R.id.rl_classify).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_classify).setImageResource(R.mipmap.icon_up_arr)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_status).setOnClickListener {
            if (requireView().findViewById<NestRecyclerView>(R.id.rl_status).visibility == View.VISIBLE) {
                requireView().findViewById<NestRecyclerView>(R.id.rl_status).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.icon_down_arr)
            } else {
                requireView().findViewById<NestRecyclerView>(R.id.rl_status).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_status).setImageResource(R.mipmap.icon_up_arr)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.ll_storage).setOnClickListener {
            if (requireView().findViewById<NestRecyclerView>(R.id.rl_storage).visibility == View.VISIBLE) {
                requireView().findViewById<NestRecyclerView>(R.id.rl_storage).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.iv_storage).setImageResource(R.mipmap.icon_down_arr)
            } else {
                requireView().findViewById<NestRecyclerView>(R.id.rl_storage).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.iv_storage).setImageResource(R.mipmap.icon_up_arr)
            }
        }
    }

    companion object {
        val TAG: String = "StorageFilterFragment"
    }

    /**
     * Stores the filters into searchData (a no-op if setSearchData was never called), then
     * refreshes whichever stock list screen is present in the activity.
     */
    private fun dealSearchData(selectClassify: java.util.ArrayList<String>?, selectSuppliers: java.util.ArrayList<String>?, enable: Int, status: Int) {
        searchData?.selectClassify = selectClassify
        searchData?.selectSuppliers = selectSuppliers
        searchData?.isEnable = enable
        searchData?.status = status

        val main = activity
        if (main != null) {
            // When the finished-goods list is present, its drawer is closed and the fragment under
            // fragmentTag is cast to StoreChildListFragment, so that tag must name that type or
            // nothing.
            val fragment = main.supportFragmentManager.findFragmentByTag(StockListFragment.TAG)
            if (fragment != null && fragment is StockListFragment) {
                fragment.closeDraw()
                (main.supportFragmentManager.findFragmentByTag(fragmentTag) as StoreChildListFragment?)?.requestData()
            }

            // Both lookups run independently; if both list screens were present, both drawers
            // would close and fragmentTag would be cast to each child type in turn.
            val fragment2 = main.supportFragmentManager.findFragmentByTag(MaterialStockListFragment.TAG)
            if (fragment2 != null && fragment2 is MaterialStockListFragment) {
                fragment2.closeDraw()
                (main.supportFragmentManager.findFragmentByTag(fragmentTag) as MaterialStoreChildListFragment?)?.requestData()
            }
        }

    }

    /**
     * Call after initView; each call refetches suppliers and categories and replaces the adapters'
     * data with the new responses.
     */
    fun setSearchData(searchData: StorehouseSearch, tag: String?) {
        this.searchData = searchData
        fragmentTag = tag
        requestSupplierData()
        requestClassifyData()
        // Selects the enable entry whose value equals searchData.isEnable, e.g. isEnable 0 selects
        // the third entry; an unmatched value leaves all three unselected.
        statusAdapter?.data?.forEach {status->
            status.isSelected = false
            if(status.isEnable == searchData.isEnable){
                status.isSelected =true
            }
        }
        statusAdapter?.notifyDataSetChanged()
        // Same matching for the stock state against searchData.status, e.g. status 2 selects the
        // third entry.
        storageStatusAdapter?.data?.forEach {status->
            status.isSelected = false
            if(status.isEnable == searchData.status){
                status.isSelected =true
            }
        }
        storageStatusAdapter?.notifyDataSetChanged()
    }
}
