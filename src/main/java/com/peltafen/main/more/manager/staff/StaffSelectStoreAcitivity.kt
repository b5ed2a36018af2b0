/*
 * Lets the user pick storehouses and returns the chosen ones to the caller. Earlier choices arrive
 * as ids. deal marks the matching beans on each loaded page, and StaffStoreAdapter's checkboxes
 * then write user choices into the same beans. Paging shares pageNo, pages and the aos map, which
 * getaos rebuilds before every request. Confirm collects the selected beans from all loaded pages
 * and finishes with RESULT_OK and the selectStorage extra.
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
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.ResultData
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.StorehouseBean
import io.reactivex.functions.Consumer

/**
 * 选择仓库
 */
class StaffSelectStoreAcitivity : BaseActivity() {

    private var adapter: StaffStoreAdapter? = null
    /**
     * Holds the page count from the first response, and loadMoreData stops once pageNo reaches it.
     */
    private var pages = 0
    private var storageIds: ArrayList<String>? = null
    private var selectStorage = ArrayList<StorehouseBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_select_role
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "选择仓库"
    }

    override fun initView() {
        super.initView()
        val intent = intent
        if (intent != null) {
            // Stays null when the extra is absent, in which case deal marks nothing.
            storageIds = intent.getSerializableExtra("storageIds") as ArrayList<String>?
        }
        initAdapter()
        requestData()
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            val data = adapter?.data as ArrayList<StorehouseBean>
            selectStorage.clear()
            if (!data.isNullOrEmpty()) {
                for (bean in data) {
                    if (bean.isSelect) {
                        selectStorage.add(bean)
                    }
                }
            }
            // If nothing is ticked, the activity stays open and no result is set.
            if (selectStorage.isEmpty()) {
                ToastUtils.showToast(GlobalApplication.getContext(), "请选择仓库")
                return@setOnClickListener
            }

            val intent = Intent()
            intent.putExtra("selectStorage", selectStorage)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    class StaffStoreAdapter : BaseQuickAdapter<StorehouseBean, BaseViewHolder>(R.layout.item_select_role) {

        override fun convert(helper: BaseViewHolder, item: StorehouseBean) {
            val checkbox = helper.getView<CheckBox>(R.id.checkbox)
            checkbox.text = item.storageName
            checkbox.isChecked = item.isSelect
            // The isPressed check lets only user taps change item.isSelect. Setting isChecked on a
            // recycled row fires the listener left from its previous binding, and without the
            // check that listener would write into the wrong bean.
            checkbox.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                if (buttonView.isPressed) {
                    item.isSelect = isChecked
                }
            }
        }
    }

    private var pageNo = 1
    private val aos = HashMap<String, Any>()

    private fun requestData() {
        showLoadingDialog()
        // Resets to the first page so that setNewData replaces any pages added earlier.
        pageNo = 1
        getaos()
        MyRetrofit.create.getStorehouseManagerData(aos).compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer<ResultData<StorehouseBean>> { data ->
                    pages = data.pages
                    deal(data.list)
                    adapter?.setNewData(data.list)
                    hideLoadingDialog()
                }) { throwable -> hideLoadingDialog() }
    }

    private fun getaos() {
        // Cleared first so no key from an earlier request lingers. The page values are sent as
        // strings and isEnable as a boolean.
        aos.clear()
        aos["pageNo"] = pageNo.toString()
        aos["pageSize"] = "500"
        aos["isEnable"] = true
    }

    private fun deal(data: List<StorehouseBean>?) {
        // Checks every id against every bean on the page. For example, ids a and c against a page
        // holding a, b and c select a and c. Duplicate ids only set the flag again, and nothing is
        // deselected here.
        if (!data.isNullOrEmpty() && !storageIds.isNullOrEmpty()) {
            for (s in storageIds!!) {
                for (bean in data) {
                    if (TextUtils.equals(s, bean.id)) {
                        bean.isSelect = true
                    }
                }
            }
        }
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = StaffStoreAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter?.setOnLoadMoreListener({ loadMoreData() }, findViewById(R.id.recyclerview))
    }

    private fun loadMoreData() {
        // With pages 3, successive calls move pageNo from 1 to 2 and then to 3, and the next call
        // ends loading without a request. With pages 0 the check never matches, so one more
        // request goes out and its empty list ends loading.
        if (pageNo == pages) {
            adapter?.loadMoreEnd(true)
            return
        }
        pageNo++
        getaos()
        MyRetrofit.create.getStorehouseManagerData(aos).compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer<ResultData<StorehouseBean>> { data ->
                    val list = data.list
                    if (list == null || list.isEmpty()) {
                        adapter?.loadMoreEnd(true)
                    } else {
                        adapter?.loadMoreComplete()
                        deal(data.list)
                        adapter?.addData(list)
                    }
                }) { throwable -> adapter?.loadMoreFail() }
    }

}
