/*
 * Shows one inventory-count order, fetched by the "id" intent extra, with a header for its
 * warehouse and status and a tab area that swaps among log, detail and profit-loss list fragments.
 * getInventoryDetailData is the one fetch path: it stores the result in inventoryBean and redraws
 * the header, then runs a callback from the caller. The end action uses that callback to open its
 * confirmation dialog. The search box and the right-hand filter drawer both write into
 * filterParams, and changeSearchFilterData asks the fragment tagged currentTag to reload. Role
 * permissions hide action buttons in initView, and ending the order sends status 2 through
 * requestChangeStatus, which re-fetches the header on success.
 */
package com.peltafen.main.inventory.detail

import android.os.Handler
import android.text.Editable
import android.util.ArrayMap
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.http.exception.DealException
import com.peltafen.main.MainApi
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.view.InventoryCancelDialog
import com.peltafen.main.view.InventoryDetailDialog
import com.peltafen.main.view.InventoryEndTipsDialog
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.InventoryDetailFilterData
import com.syvolio.core.data.InventoryManagerBean
import com.syvolio.core.data.InventoryRecordBean
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils

class InventoryOrderDetailActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_inventory_detail

    private var inventoryBean: InventoryManagerBean? = null

    /**
     * Set to true just before the tab listener clears the search box, so the single
     * afterTextChanged call caused by that clearing is skipped instead of starting a search.
     */
    private var isAuto = false
    /**
     * Time in milliseconds and trimmed text of the last search that actually ran; the text watcher
     * checks both to decide whether to search now, later or not at all.
     */
    var lastSearchTime = 0L
    var lastSearchData = ""
    /**
     * Built with the no-argument constructor, so it posts to the thread that created the activity;
     * it holds at most the one pending debounced search, and onDestroy empties it.
     */
    var handler = Handler()
    /**
     * changeSearchFilterData finds the visible fragment by this tag, so it must match the tag
     * passed to replace for fl_content.
     */
    var currentTag: String = ""
    private val mainApi: MainApi = MyRetrofit.create

    private val filterFragment: InventoryDetailFilterFragment by lazy(InventoryOrderDetailActivityFilterFragmentInitializerClosure)

    private val filterParams: InventoryDetailFilterData by lazy(InventoryOrderDetailActivityFilterParamsInitializerClosure)

    private var inventoryId: String? = null

    override fun initView() {
        super.initView()
        // Each missing permission hides one control; refreshTop later shows ll_bottom only if at
        // least one of tv_end, tv_add or tv_cancel is still visible.
        if (!Constants.rolePermissionData.contains(RolePermission.INVENTORY_PROFIT_LOSS)) findViewById<RadioButton>(R.id.rb_profit_loss).visibility = View.GONE
        if (!Constants.rolePermissionData.contains(RolePermission.INVENTORY_END)) findViewById<TextView>(R.id.tv_end).visibility = View.GONE
        if (!Constants.rolePermissionData.contains(RolePermission.INVENTORY_NEW_LOG)) findViewById<TextView>(R.id.tv_add).visibility = View.GONE
        if (!Constants.rolePermissionData.contains(RolePermission.INVENTORY_CANCEL_ORDER)) findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE

        // Null when the extra is absent; the fetch then sends an empty string as the id.
        inventoryId = intent.getStringExtra("id")
        // Locked closed so the filter drawer opens only through tv_filter and closes only through
        // closeRightDrawer, not by swiping.
        findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        initFilterFragment()
        initListener()
        // Listeners are already attached, so checking rb_log fires the RadioGroup listener, which
        // puts the log fragment into fl_content.
        findViewById<RadioButton>(R.id.rb_log).isChecked = true
        currentTag = InventoryLogListFragment.TAG
        requestTopData()
    }

    fun requestTopData() {
        getInventoryDetailData(InventoryOrderDetailActivityRequestTopDataClosure)
    }

    /**
     * Shows the loading dialog, fetches the order and updates inventoryBean and the header before
     * calling success; on failure only the error view and a toast appear, and success is not
     * called.
     */
    private fun getInventoryDetailData(success: (InventoryManagerBean) -> Unit) {
        showLoadingDialog()
        mainApi
                .getInventoryDetailData(inventoryId ?: "")
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    inventoryBean = it
                    refreshTop(it)
                    success.invoke(it)
                }, {
                    hideLoadingDialog()
                    showErrowWithTitle("盘点详情")
                    ToastUtils.showToast(it.message)
                })

    }

    /**
     * Statuses 0 and 2 hide the bottom action bar; status 1 shows it only when a permitted button
     * is visible; for any other status or a null bean, tv_status is made visible but its text and
     * colors are left unchanged.
     */
    private fun refreshTop(it: InventoryManagerBean?) {
        findViewById<TextView>(R.id.tv_warehouse).text = it?.storageName
        findViewById<TextView>(R.id.tv_status).visibility = View.VISIBLE
        when (it?.status) {
            0 -> {
                findViewById<TextView>(R.id.tv_status).text = "已取消"
                findViewById<TextView>(R.id.tv_status).setBackgroundResource(R.drawable.shape_10radius_f8f8f8)
                findViewById<TextView>(R.id.tv_status).setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
                findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
            }
            1 -> {
                findViewById<TextView>(R.id.tv_status).text = if (it.isPartInventory()) "部分盘点中" else "全部盘点中"
                findViewById<TextView>(R.id.tv_status).setBackgroundResource(R.drawable.shape_10radius_e5fae7)
                findViewById<TextView>(R.id.tv_status).setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00D212))
                if (findViewById<TextView>(R.id.tv_end).visibility == View.VISIBLE || findViewById<TextView>(R.id.tv_add).visibility == View.VISIBLE || findViewById<TextView>(R.id.tv_cancel).visibility == View.VISIBLE) findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.VISIBLE
            }
            2 -> {
                findViewById<TextView>(R.id.tv_status).text = "盘点完成"
                findViewById<LinearLayout>(R.id.ll_bottom).visibility = View.GONE
                findViewById<TextView>(R.id.tv_status).setBackgroundResource(R.drawable.shape_10radius_f1effd)
                findViewById<TextView>(R.id.tv_status).setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
            }
        }
    }

    private fun initFilterFragment() {
        // commitAllowingStateLoss lets the transaction run even after the activity's state has
        // been saved, at the cost of losing it if that state is restored.
        supportFragmentManager.beginTransaction().replace(R.id.right_filter, filterFragment).commitAllowingStateLoss()
    }

    private fun initListener() {
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)

                // skip the change caused by clearing the search box when switching tabs
                if (isAuto) {
                    // Flipping back right away means only the first change after a tab switch is
                    // skipped.
                    isAuto = !isAuto
                    return
                }

                val sData = s.toString().trim()
                filterParams.searchWord = sData
                // Milliseconds since the last search that ran; before any search lastSearchTime is
                // 0, so this value is very large.
                val timeData = System.currentTimeMillis() - lastSearchTime
                // A change 501 to 999 ms after the last search runs at once. For example, a last
                // search at t=0 and typing at t=700 gives 700, which searches now, while typing at
                // t=300 or t=1500 goes to the delayed branch.
                if (timeData in 501..999) {
                    lastSearchTime = System.currentTimeMillis()
                    lastSearchData = sData
                    changeSearchFilterData()
                } else {
                    // debounce: search 500 ms after the last change unless already searched for
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        // Skips the search when the text matches the last one searched, for
                        // example when a letter is typed and deleted again within 500 ms.
                        if (lastSearchData == sData) {
                            return@postDelayed
                        }
                        lastSearchTime = System.currentTimeMillis()
                        lastSearchData = sData
                        changeSearchFilterData()
                    }, 500)
                }
            }
        })

        // Every tab switch builds a new fragment, so the list reloads with the current
        // filterParams and inventoryId.
        findViewById<RadioGroup>(R.id.radio).setOnCheckedChangeListener { group, checkedId ->
            if (findViewById<EditText>(R.id.et_search).text.toString().isNotBlank()) {
                isAuto = true
                findViewById<EditText>(R.id.et_search).setText("")
                // Cleared here directly because the text change from setText is skipped through
                // isAuto and will not update searchWord.
                filterParams.searchWord = ""
            }
            // Only startTime, endTime and id are reset, so searchWord follows the search box and
            // any other fields in filterParams carry across tabs.
            resetFilterData()

            if (checkedId == R.id.rb_log) {
                currentTag = InventoryLogListFragment.TAG
                val inventoryLogList = InventoryLogListFragment().apply {
                    setFilterData(filterParams)
                    setInventoryId(inventoryId)
                }
                supportFragmentManager.beginTransaction().replace(R.id.fl_content, inventoryLogList, currentTag).commitAllowingStateLoss()
            } else if (checkedId == R.id.rb_detail) {
                currentTag = InvenDetailListFragment.TAG
                val inventoryDetailList = InvenDetailListFragment().apply {
                    setFilterData(filterParams)
                    setInventoryId(inventoryId)
                }
                supportFragmentManager.beginTransaction().replace(R.id.fl_content, inventoryDetailList, currentTag).commitAllowingStateLoss()
            } else if (checkedId == R.id.rb_profit_loss) {
                currentTag = InventoryProfitLossListFragment.TAG
                val inventoryProfitLossList = InventoryProfitLossListFragment().apply {
                    setFilterData(filterParams)
                    setInventoryId(inventoryId)
                }
                supportFragmentManager.beginTransaction().replace(R.id.fl_content, inventoryProfitLossList, currentTag).commitAllowingStateLoss()
            }
        }

        findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(findViewById<FrameLayout>(R.id.right_filter))
            if (findViewById<RadioButton>(R.id.rb_log).isChecked) {
                // The second argument is true only while the log tab is checked.
                filterFragment.setParams(filterParams, true)
            } else {
                filterFragment.setParams(filterParams, false)
            }
        }

        findViewById<LinearLayout>(R.id.ll_top).setOnClickListener {
            // Tapping the header re-fetches the order before its callback runs.
            getInventoryDetailData(InventoryOrderDetailActivityInitListenerDetailSuccessClosure(this@InventoryOrderDetailActivity))
        }

        findViewById<TextView>(R.id.tv_add).setOnClickListener {
            // When this check returns true the click does nothing; the same check comes before
            // cancel and end.
            if (MpsUtils.checkHasStoragePermission(inventoryBean?.storageId)) {
                return@setOnClickListener
            }
            // Does nothing until a fetch has filled inventoryBean.
            inventoryBean?.run {
                val bean = InventoryRecordBean(
                    takeStockId = this.id,
                    storageId = this.storageId,
                    storageName = this.storageName,
                    creatorName = MUserManager.getUserName()
                )

                JumpUtil.jumpInventoryMakeActivity(bean)
            }
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            if (MpsUtils.checkHasStoragePermission(inventoryBean?.storageId)) {
                return@setOnClickListener
            }
            InventoryCancelDialog(mContext).showDialog(InventoryOrderDetailActivityInitListenerCancelConfirmClosure(this@InventoryOrderDetailActivity))
        }

        findViewById<TextView>(R.id.tv_end).setOnClickListener {
            if (MpsUtils.checkHasStoragePermission(inventoryBean?.storageId)) {
                return@setOnClickListener
            }
            requestInventorySum()
        }
    }

    private fun showInventoryEndDialog(it: InventoryManagerBean) {
        InventoryEndTipsDialog(mContext).showDialog(it) {
            requestChangeStatus(2)
        }
    }

    /**
     * Re-fetches the order so the end dialog gets fresh data instead of the bean loaded earlier;
     * the dialog opens only if that fetch succeeds.
     */
    private fun requestInventorySum() {
        getInventoryDetailData {
            showInventoryEndDialog(it)
        }
    }

    /**
     * Sends status and takeStockId. On success the header is re-fetched so the status badge and
     * bottom bar change to match.
     */
    fun requestChangeStatus(status: Int) {
        showLoadingDialog()
        val map: ArrayMap<String, Any?> = ArrayMap()
        map["status"] = status
        map["takeStockId"] = inventoryId
        mainApi
                .changeInventoryStatus(map as ArrayMap<String, Any>)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("操作成功")
                    requestTopData()
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                    if (it is DealException) {
                        // Only this error code also re-fetches the header; other failures just
                        // show their message.
                        if (it.code == "790102") {
                            requestTopData()
                        }
                    }
                })
    }

    /**
     * Does nothing until a fetch has filled inventoryBean.
     */
    fun showDetailDialog() {
        inventoryBean?.let {
            InventoryDetailDialog(mContext).showDialog(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending debounced search so it cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    fun closeRightDrawer() {
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(findViewById<FrameLayout>(R.id.right_filter))
    }

    /**
     * Does nothing when no fragment with currentTag is attached yet.
     */
    fun changeSearchFilterData() {
        val fg = supportFragmentManager.findFragmentByTag(currentTag)
        if (fg != null) {
            if (currentTag == InventoryLogListFragment.TAG) {
                (fg as InventoryLogListFragment).requestData()
            } else if (currentTag == InvenDetailListFragment.TAG) {
                (fg as InvenDetailListFragment).requestData()

            } else if (currentTag == InventoryProfitLossListFragment.TAG) {
                (fg as InventoryProfitLossListFragment).requestData()

            }
        }
    }

    fun resetFilterData() {
        filterParams.apply {
            startTime = ""
            endTime = ""
            id = ""
        }
    }

    /**
     * False while inventoryBean is null or its status is 1.
     */
    fun isCancelOrFinish(): Boolean {
        return (inventoryBean?.status == 0 || inventoryBean?.status == 2)
    }

}
