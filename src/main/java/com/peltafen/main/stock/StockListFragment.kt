/*
 * Shows a stock list screen with a search box, a spinner choosing how to query, a right-side
 * filter drawer, a stock log button and a scan button. Picking a spinner entry sets searchType,
 * and switchFragment then shows the child list fragment tagged goodsType+searchType, hiding the
 * previous one. Edits in the search box update search and, after a debounce, refreshData asks
 * every StoreChildListFragment in the activity's fragment manager to reload. A scanned code is
 * sent to getScanProduct, and the returned id opens StorageDetailActivity.
 */
package com.peltafen.main.stock

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.peltafen.common.GlobalApplication
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.permission.Permission
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.stock.detail.StorageDetailActivity
import com.peltafen.main.stock.log.MaterialStockLogActivity
import com.peltafen.main.stock.log.StockLogActivity
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.base.BaseUMengFragment
import com.syvolio.core.base.HttpPSResponse
import com.syvolio.core.spinner.BaseArrayAdapter
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils

class StockListFragment(var startType: String = "") : BaseUMengFragment() {

    companion object {
        val TAG: String = "StockListFragment"
    }

    override fun onStartLoad() {

    }

    override fun initLazy() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_stock_list
    }

    /**
     * Expected as "finish" or "materials". It decides whether the scan icon shows, which filter
     * fragment and log screen are used, which log permission is checked, and the prefix of each
     * child fragment tag.
     */
    var goodsType: String = "finish" // finish成品，materials面辅料
    /**
     * "style" or "sku", set only by the spinner. Joined to goodsType it forms the child tag, e.g.
     * "finish" + "sku" gives "finishsku".
     */
    var searchType: String = "style"// style按款查询sku 按明细

    override fun initView(view: View) {
        super.initView(view)
        if (goodsType == "finish")
            requireView().findViewById<ImageView>(R.id.iv_scan).visibility = View.GONE
        initListener()
        initFilterFragment()
        // Position 0 selects "style" and position 1 selects "sku". Any other position changes
        // nothing.
        requireView().findViewById<Spinner>(R.id.sp_type).adapter =
            BaseArrayAdapter(mContext, requireView().findViewById<Spinner>(R.id.sp_type), ArrayList(listOf("按款查询", "按明细查询"))) { position ->
                when (position) {
                    0 -> {
                        searchType = "style"
                        switchFragment()
                    }
                    1 -> {
                        searchType = "sku"
                        switchFragment()
                    }
                }
            }
    }

    private fun initFilterFragment() {
        // The filter goes into store_right_filter, the drawer panel that openDraw and closeDraw
        // toggle. It uses the activity's fragment manager, not this fragment's child manager.
        activity?.supportFragmentManager?.beginTransaction()
            ?.replace(R.id.store_right_filter, StorageFilterFragment(goodsType), StorageFilterFragment.TAG)
            ?.commitAllowingStateLoss()
    }

    private fun initListener() {
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

        requireView().findViewById<TextView>(R.id.tv_log).setOnClickListener {
            // A goodsType that is neither "finish" nor "materials" passes this check and opens
            // MaterialStockLogActivity.
            if ((goodsType == "finish" && !MpsUtils.hasPermissionCheck(RolePermission.FINISH_STOCK_LOG))
                || (goodsType == "materials" && !MpsUtils.hasPermissionCheck(RolePermission.MATTER_STOCK_LOG))
            ) {
                ToastUtils.showToast("暂无此权限")
            } else {
                val intent: Intent = if (goodsType == "finish") {
                    Intent(mContext, StockLogActivity::class.java)
                } else {
                    Intent(mContext, MaterialStockLogActivity::class.java)
                }
                intent.putExtra("type", 0)
                intent.putExtra("goodsType", goodsType)
                startActivity(intent)
            }
        }
        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // A null or empty text clears search and hides the keyboard. Whitespace-only text
                // also ends up as "" after trim, but the keyboard stays open.
                if (!TextUtils.isEmpty(s)) {
                    search = s.toString().trim()
                } else {
                    search = ""
                    activity?.let { AppUtils.hindSoftInputWindow(it) }
                }
                // Debounce measured from the last refresh. If it was 501–999 ms ago, e.g. a
                // refresh at t=0 and an edit at t=700, the list refreshes at once without
                // comparing text. Otherwise a check is scheduled 500 ms later. An edit at t=200
                // followed by one at t=400 cancels the first post, so only the last runs.
                val diff = System.currentTimeMillis() - lastSearchTime
                if (diff in 501..999) {
                    lastSearchData = search
                    lastSearchTime = System.currentTimeMillis()
                    refreshData()
                } else {
                    // Passing null removes every pending post on this handler, not only earlier
                    // debounce checks.
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        // Refreshes only when the text differs from the last text that triggered a
                        // refresh.
                        if (lastSearchData != search) {
                            lastSearchData = search
                            lastSearchTime = System.currentTimeMillis()
                            refreshData()
                        }
                    }, 500)
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.iv_scan).setOnClickListener {
            jumpCaptureActivity()
        }
    }

    var search = "" //查询时使用的字符串
    fun getSearchParam(): String {
        return search
    }

    var lastSearchTime: Long = 0
    var lastSearchData: String = "" //上一次输入的字符串，和当前输入的对比用来检测当前是否有输入动作
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the delayed check runs there.
     */
    var handler = Handler()

    @Permission(
        permissions = [Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求相机权限提供拍照服务",
            "app需请求读写权限提供选择图片服务",
            "app需请求读写权限提供选择图片服务"]
    )
    private fun jumpCaptureActivity() {
        // Uses SCAN_REQUEST as the request code so that onActivityResult can recognise the scan
        // result.
        JumpUtil.jumpCaptureActivity(this, SCAN_REQUEST)
    }

    private var preContent: Fragment? = null//当前正在显示的fragment

    /**
     * Three cases. If the target is already added, the current one is hidden and the target shown.
     * If it is new, it is added under its tag in fl_content_store, hiding any current one. When
     * nothing is current, it is shown or added.
     */
    private fun switchFragment() {
        val key = goodsType + searchType
        val fragment = getFragment(key)
        // Reference comparison: choosing the entry that is already shown does nothing.
        if (fragment != preContent) {
            val transaction = activity?.supportFragmentManager?.beginTransaction()
            if (transaction != null) {
                if (fragment.isAdded && preContent != null) {
                    transaction.hide(preContent!!).show(fragment).commitAllowingStateLoss()
                } else {
                    if (preContent != null) {
                        transaction.hide(preContent!!).add(R.id.fl_content_store, fragment, key).commitAllowingStateLoss()
                    } else {
                        if (fragment.isAdded) {
                            transaction.show(fragment).commitAllowingStateLoss()
                        } else {
                            transaction.add(R.id.fl_content_store, fragment, key).commitAllowingStateLoss()
                        }
                    }
                }
            }
            // Updated even when there is no activity to run a transaction.
            preContent = fragment
        }
    }

    fun refreshData() {
        // Every StoreChildListFragment in the activity's manager reloads, hidden ones included.
        activity?.supportFragmentManager?.fragments?.forEach { fragment ->
            if (fragment is StoreChildListFragment) {
                fragment.requestData()
            }
        }
    }

    private fun getFragment(key: String): Fragment {
        // Reuses the child added under this tag. Otherwise it builds a new one holding this
        // fragment, which gets its tag when switchFragment adds it.
        val fragment = activity?.supportFragmentManager?.findFragmentByTag(key)
        return if (fragment != null) {
            fragment
        } else {
            StoreChildListFragment(this)
        }
    }

    fun closeDraw() {
        requireView().findViewById<DrawerLayout>(R.id.drawer_layout)
            .closeDrawer(requireView().findViewById<FrameLayout>(R.id.store_right_filter))

    }

    fun openDraw() {
        requireView().findViewById<DrawerLayout>(R.id.drawer_layout)
            .openDrawer(requireView().findViewById<FrameLayout>(R.id.store_right_filter))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful scan with this request code is handled. A missing SCAN_RESULT is sent
        // as "".
        if (requestCode == SCAN_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // 处理二维码扫描结果
                val result = data?.getStringExtra("SCAN_RESULT")
                showLoadingDialog()
                MyRetrofit.create
                    .getScanProduct(result ?: "")
                    .compose(RxSchedulers.compose())
                    .`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({ response: HttpPSResponse<String> ->
                    this.hideLoadingDialog()
                    val intent = Intent(mContext, StorageDetailActivity::class.java)
                    intent.putExtra("goodsId", response.data as String)
                    startActivity(intent)

                }, { e: Throwable ->
                    this.hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), e.message)
                })
            }
        }
    }

    /**
     * Instance value shared by jumpCaptureActivity and onActivityResult.
     */
    val SCAN_REQUEST = 102
}
