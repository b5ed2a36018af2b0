/*
 * Lets the user pick one warehouse from a list and returns the choice to the activity that
 * launched it. initView reads the current storageId and storageName from the launch intent, sets
 * up the adapter and loads the list. Rows matching the incoming id are marked before display.
 * Tapping a row moves the selection and updates storageId and storageName, which the confirm
 * button returns with RESULT_OK. If no id is set, confirm shows a toast instead.
 */
package com.peltafen.main.stock

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.StorehouseBean

class StockSelectStorageActivity : BaseActivity() {
    private var pageNo = 1
    private var pages = 0
    /**
     * Starts empty and becomes null if the intent lacks the extra; isNullOrBlank at confirm treats
     * both as no selection.
     */
    private var storageId: String? = ""
    private var storageName: String? = ""
    private var adapter: StockStoreAdapter? = null
    /**
     * Request parameters, rebuilt by getaos before each request.
     */
    private val aos: HashMap<String, Any> = HashMap()

    override fun getLayoutId(): Int {
        return R.layout.activity_select_role
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "选择仓库"
    }

    override fun initView() {
        super.initView()
        if (intent != null) {
            storageId = intent.getStringExtra("storageId")
            storageName = intent.getStringExtra("storageName")
        }
        initAdapter()
        // initAdapter must run first, because the success callback writes into adapter through a
        // safe call and would drop the list while it is null.
        requestData()
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            if (storageId.isNullOrBlank()) {
                ToastUtils.showToast("请选择仓库");
                return@setOnClickListener
            }

            val intent1 = Intent()
            intent1.putExtra("storageId", storageId)
            intent1.putExtra("storageName", storageName)
            setResult(Activity.RESULT_OK, intent1)
            finish()
        }
    }

    private fun requestData() {
        showLoadingDialog()
        pageNo = 1
        // pageNo is reset before getaos, so the parameters always ask for page 1.
        getaos()
        MyRetrofit.create
            .getStorehouseManagerData(aos)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ res ->
                pages = res.pages
                // Marking happens before setNewData, so rows render already selected and need no
                // second refresh.
                deal(res.list)
                adapter?.setNewData(res.list)
                hideLoadingDialog()
            }) { hideLoadingDialog() }
    }

    private fun deal(arrayList: ArrayList<StorehouseBean>?) {
        arrayList?.forEach {
            // Every bean whose id equals storageId is marked; if none match, nothing shows as
            // selected.
            if (it.id == storageId){
                it.isSelect = true
            }
        }
    }

    private fun getaos() {
        aos.clear()
        aos["pageNo"] = pageNo.toString()
        // Up to 1000 warehouses arrive in one request; only page 1 is requested here.
        aos["pageSize"] = "1000"
        aos["isEnable"] = true
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = StockStoreAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter?.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data as kotlin.collections.ArrayList<StorehouseBean>
            val bean = adapter.data[position] as StorehouseBean
            // Tapping the selected row returns early, so a tap can move the selection but never
            // clear it.
            if (bean.isSelect) return@setOnItemClickListener
            // Clearing every row before marking the tapped one keeps at most one row selected.
            data.forEach {
                it.isSelect = false
            }
            bean.isSelect = true
            storageId = bean.id
            storageName = bean.storageName
            // A full rebind is needed so the previously selected row hides its checkmark.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Shows the warehouse name, and the check icon only when isSelect is true; GONE also removes
     * the icon's space from the layout.
     */
    class StockStoreAdapter : BaseQuickAdapter<StorehouseBean, BaseViewHolder>(R.layout.item_store_select) {

        override fun convert(helper: BaseViewHolder, bean: StorehouseBean) {
            val tvName = helper.getView<TextView>(R.id.tv_name)
            val ivSelect = helper.getView<ImageView>(R.id.iv_select)
            tvName.text = bean.storageName

            if (bean.isSelect) {
                ivSelect.visibility = View.VISIBLE
            } else {
                ivSelect.visibility = View.GONE
            }
        }
    }
}
