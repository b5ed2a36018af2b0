/*
 * Lets the user tick one or more shops from a paged list and returns the ticked shops to the
 * calling screen. The launching intent supplies an optional list of shop ids to pre-check and a
 * type that picks which list endpoint to call. requestData loads page 1 and stores the page count,
 * and the adapter's load-more callback fetches further 500-row pages through loadMoreData. Every
 * loaded page passes through deal before it reaches the adapter, and the checkbox state is kept on
 * each ShopBean. The confirm button gathers the checked beans into the "selectShops" result extra
 * and finishes with RESULT_OK, or shows a toast if none is checked.
 */
package com.peltafen.main.more.manager.staff

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MainApi
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ShopBean

class StoreMultipleChoiceActivity : BaseActivity() {
    var type = 0
    /**
     * Rebuilt from scratch on each confirm click, so unticking a shop and confirming again drops
     * it from the result.
     */
    private val selectShops: ArrayList<ShopBean> = ArrayList()
    /**
     * Page of the latest request: requestData resets it to 1, and loadMoreData increments it
     * before each extra request.
     */
    private var pageNO = 1
    /**
     * Shared by both requests and refilled by getAos just before each one, so it always carries
     * the current pageNO.
     */
    private val requestParams: HashMap<String, Any> = HashMap()
    private var adapter: SelectShopAdapter? = null
    private var shopIds: ArrayList<String>? = null
    /**
     * Total page count, set only from the first response. Until then it stays 0, which never
     * equals pageNO, so loadMoreData falls through to its size check.
     */
    private var pages: Int? = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_select_role
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "选择店铺"
    }

    override fun initView() {
        super.initView()
        if (intent != null) {
            // If the extra is missing, shopIds stays null and deal marks nothing as checked.
            shopIds = intent.getSerializableExtra("shopIds") as ArrayList<String>?
            type = intent.getIntExtra("type", 0)
        }
        initAdapter()
        requestData()
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // Scans every loaded row, including rows added by load-more, and reads the checked
            // state kept on the beans rather than on the recycled views.
            val data = adapter?.data as ArrayList<ShopBean>
            selectShops.clear()
            if (data.isNotEmpty()) {
                for (bean in data) {
                    if (bean.isChecked)
                        selectShops.add(bean)
                }
            }
            if (selectShops.isEmpty()) {
                ToastUtils.showToast(GlobalApplication.getContext(), "请选择店铺")
            } else {
                val intent = Intent()
                intent.putExtra("selectShops", selectShops)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = SelectShopAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter?.setOnLoadMoreListener({ loadMoreData() }, findViewById(R.id.recyclerview))
    }

    private fun loadMoreData() {
        // Example: with pages = 3, once page 3 has loaded pageNO is 3, so the next call takes the
        // else branch and ends loading.
        if (pages == null || pageNO != pages) {
            // a page smaller than the page size means there is nothing more to load
            if ((adapter?.data?.size ?: 0) < 500) {
                adapter?.loadMoreEnd(true)
                return
            }
            pageNO += 1
            getAos()
            val api: MainApi = MyRetrofit.create
            // Type 1 uses getShopAndStorageList and any other value uses getShopList. requestData
            // makes the same choice, so later pages come from the same endpoint as page 1.
            val flowable = if (type == 1) {
                api.getShopAndStorageList(requestParams)
                    .compose(RxSchedulers.compose())
            } else {
                api.getShopList(requestParams).compose(RxSchedulers.compose())
            }
            flowable.`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(
                    { data ->
                        if (data.list.isNullOrEmpty()) {
                            adapter?.loadMoreEnd(true)
                        } else {
                            // A page shorter than 500 rows is the last one, so the end is
                            // signalled, but its rows are still appended below.
                            if ((data.list?.size ?: 0) < 500) {
                                adapter?.loadMoreEnd(true)
                            }
                            adapter?.loadMoreComplete()
                            // deal runs before addData so the pre-checked flags are already on the
                            // beans when the rows are bound.
                            deal(data.list)
                            adapter?.addData(data.list!!)
                        }
                    },
                      {
                        adapter?.loadMoreFail()
                    })
        } else {
            adapter?.loadMoreEnd(true)
        }
    }

    // 第一次网络请求数据
    private fun requestData() {
        showLoadingDialog()
        val api: MainApi = MyRetrofit.create
        pageNO = 1
        getAos()
        val flowable = if (type == 1) {
            api.getShopAndStorageList(requestParams).compose(RxSchedulers.compose())
        } else {
            api.getShopList(requestParams).compose(RxSchedulers.compose())
        }
        flowable.`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                { data ->
                    hideLoadingDialog()
                    pages = data.pages
                    deal(data.list)
                    adapter?.setNewData(data.list)
                },
                  {
                    hideLoadingDialog()
                })
    }

    private fun getAos() {
        // Cleared first so no stale keys remain. The pageSize here must match the 500 threshold
        // used in loadMoreData.
        requestParams.clear()
        requestParams["pageNo"] = pageNO
        requestParams["pageSize"] = 500
        requestParams["isEnable"] = true
    }

    // marks the shops passed in via "shopIds" as already checked
    private fun deal(lists: ArrayList<ShopBean>?) {
        if (lists == null || lists.isEmpty()) return
        if (shopIds == null || shopIds!!.isEmpty()) return
        // Only ever sets the flag to true, so a duplicate id or an id missing from this page has
        // no effect.
        for (s in shopIds!!) {
            for (list in lists) {
                if (TextUtils.equals(s, list.id)) list.isChecked = true
            }
        }
    }

    class SelectShopAdapter : BaseQuickAdapter<ShopBean, BaseViewHolder>(R.layout.item_select_role) {
        override fun convert(holder: BaseViewHolder, bean: ShopBean) {
            val checkBox = holder.getView<CheckBox>(R.id.checkbox)
            checkBox.text = bean.storeName
            // A recycled view keeps the previous row's listener, and this call fires it with
            // isPressed false. The guard below therefore stops rebinding from writing into another
            // row's bean.
            checkBox.isChecked = bean.isChecked
            // only changes made by the user touching the box update the bean
            checkBox.setOnCheckedChangeListener { v: CompoundButton, isCheck: Boolean ->
                if (v.isPressed) bean.isChecked = isCheck
            }
        }
    }
}
