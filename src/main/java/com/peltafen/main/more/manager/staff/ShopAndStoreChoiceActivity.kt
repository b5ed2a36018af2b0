/*
 * Lets the user choose, for each shop or store, a view right and an operate right for one
 * employee, then returns the chosen entries to the calling screen. initView reads the employee id,
 * mode and any earlier selection from the launching intent. It then builds the list, wires the
 * confirm button and loads the full list from the server. When the load returns, earlier flags are
 * copied onto items with matching ids before display. The checkboxes write straight into those
 * item objects, and confirm gathers every item that has either flag set.
 */
package com.peltafen.main.more.manager.staff

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.uber.autodispose.AutoDispose
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.data.ShopAndStore
import io.reactivex.functions.Consumer

/**
 * 选择管理店铺
 */
class ShopAndStoreChoiceActivity : BaseActivity() {
    private var adapter: ShopAndStoreAdapter? = null
    private var mShopAndStoreList: ArrayList<ShopAndStore>? = null
    private var employeeId: String? = null
    /**
     * The default of 0 equals TYPE_ADD, so a missing "type" extra is treated as add mode.
     */
    private var type = 0
    private var TYPE_ADD = 0
    private val TYPE_MODIFY = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_select_shop_and_store
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "管理店铺"
    }

    override fun initView() {
        super.initView()
        val intent = intent
        if (intent != null) {
            employeeId = intent.getStringExtra("employeeId")
            type = intent.getIntExtra("type", 0)
            // Unchecked cast; this stays null when the caller passed no earlier selection.
            mShopAndStoreList = intent.getSerializableExtra("shopAndStoreList") as ArrayList<ShopAndStore>?
        }
        // The adapter must exist before requestData, because its result is handed to the adapter.
        initAdapter()
        initClick()
        requestData()
    }

    private fun initClick() {
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // Items with both flags false are dropped, so confirming with nothing checked returns
            // an empty list rather than null.
            mShopAndStoreList = getSelectData()
            val intent = Intent()
            intent.putExtra("shopAndStoreList", mShopAndStoreList)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun getSelectData(): ArrayList<ShopAndStore> {
        val list = ArrayList<ShopAndStore>()
        for (shopAndStore in adapter!!.data) {
            if (shopAndStore.isView || shopAndStore.isOperation) {
                list.add(shopAndStore)
            }
        }
        return list
    }

    private fun initAdapter() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = ShopAndStoreAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter?.addHeaderView(headView)
    }

    /**
     * Every read inflates a new view, so the header is taken only once, in initAdapter.
     */
    private val headView: View
        get() = View.inflate(mContext, R.layout.item_head_shop_and_store, null)

    private fun requestData() {
        showLoadingDialog()
        val map: MutableMap<String, Any?> = HashMap()
        // Add mode sends isInit 1; any other type sends 0.
        map["isInit"] = if (type == TYPE_ADD) 1 else 0
        map["isPurview"] = 0
        map["employeeId"] = employeeId
        MyRetrofit.create.getShopAndStore(map).compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(Consumer { data ->
                hideLoadingDialog()
                setAdapterData(data.list)
            }) { throwable ->
                hideLoadingDialog()
                ToastUtils.showToast("加载店铺失败")
                // The screen closes without calling setResult, so the caller receives Android's
                // default RESULT_CANCELED.
                finish()
            }
    }

    /**
     * Restores earlier choices by id on the fresh server objects. For example, if the server
     * returns shop A with both flags false and the earlier list holds A with view true, A shows
     * view checked. If earlier ids repeat, the last match wins; a null list clears the adapter.
     */
    private fun setAdapterData(list: ArrayList<ShopAndStore>?) {
        if (list != null) {
            for (shopAndStore in list) {
                if (mShopAndStoreList != null) {
                    for (e in mShopAndStoreList!!) {
                        if (TextUtils.equals(shopAndStore.id, e.id)) {
                            shopAndStore.isView = e.isView
                            shopAndStore.isOperation = e.isOperation
                        }
                    }
                }
            }
        }
        adapter?.setNewData(list)
    }

    class ShopAndStoreAdapter : BaseQuickAdapter<ShopAndStore, BaseViewHolder>(R.layout.item_shop_and_store) {

        override fun convert(holder: BaseViewHolder, bean: ShopAndStore) {
            val llItem = holder.getView<LinearLayout>(R.id.ll_item)
            // Only the final item gets the bottom background; indexOf relies on ShopAndStore
            // equality.
            if (data.indexOf(bean) == data.size - 1) {
                llItem.background = mContext.getDrawable(R.drawable.bg_item_shop_and_store_bottom)
            } else {
                llItem.background = mContext.getDrawable(R.drawable.bg_item_shop_and_store)
            }
            holder.getView<TextView>(R.id.tv_name).text = bean.name
            val cbSee = holder.getView<CheckBox>(R.id.cb_see)
            val cbOperation = holder.getView<CheckBox>(R.id.cb_operation)
            // These calls can fire listeners left over from a recycled row's earlier binding; the
            // isPressed checks below stop those listeners from writing into any bean.
            cbSee.isChecked = bean.isView
            cbOperation.isChecked = bean.isOperation
            cbSee.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                if (buttonView.isPressed) {
                    bean.isView = isChecked
                    // Operate requires view, so unchecking view also clears operate.
                    if (!isChecked) {
                        bean.isOperation = false
                        cbOperation.isChecked = false
                    }
                }
            }
            cbOperation.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                if (buttonView.isPressed) {
                    bean.isOperation = isChecked
                    // The same rule applies in reverse: ticking operate also ticks view.
                    if (isChecked) {
                        bean.isView = true
                        cbSee.isChecked = true
                    }
                }
            }
        }
    }
}
