/*
 * Shows the materials stock list screen: a title bar whose log button checks role permissions, a
 * search box whose text refreshes the child list fragments after a short pause, a scan button
 * whose result is looked up on the server to open a detail page, and a filter fragment in a
 * right-hand drawer. initView must run its steps in order: listeners first, then the filter
 * fragment, then searchType and goodsType, because switchFragment builds its tag from those two
 * fields. The search text is kept in this fragment and read through getSearchParam, while
 * refreshData asks every MaterialStoreChildListFragment in the activity to reload.
 */
package com.peltafen.main.stock

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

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
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.base.BaseUMengFragment
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils

import kotlinx.android.synthetic.main.fragment_material_stock_list.*

class MaterialStockListFragment(var startType:String = ""):BaseUMengFragment() {

    var searchType = "style" //搜索框的标签
    var goodsType = "finish" //商品类型
    var search = "" //搜索的数据
    // Together with lastSearchData, this drives the debounce in initListener: the time marks the
    // last refresh started, and the text is what that refresh used.
    var lastSearchTime = 0L //最后一次搜索的时间
    var lastSearchData = ""  //上次搜索成功的数据
    var handler = Handler()
    // Request code that onActivityResult matches to pick out the scan result.
    val SCAN_REQUEST = 102

    private var preContent: Fragment? = null

    companion object {
        val TAG = "MaterialStockListFragment"
    }

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "物料库存"

        title_line.visibility = View.GONE
        tv_right.visibility = View.VISIBLE
        tv_right.text = "日志"
        tv_right.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_7468F2))
        tv_right.setOnClickListener {
            // initView has already set goodsType to "materials" by the time this can be clicked,
            // so MATTER_STOCK_LOG is the permission checked and MaterialStockLogActivity is the
            // one opened.
            if ((goodsType == "finish" && !MpsUtils.hasPermissionCheck(RolePermission.FINISH_STOCK_LOG)) ||
                (goodsType == "materials" && !MpsUtils.hasPermissionCheck(RolePermission.MATTER_STOCK_LOG))
            ) {
                ToastUtils.showToast("暂无此权限")
            } else {
                val intent = if (goodsType == "finish") {
                    Intent(mContext, StockLogActivity::class.java)
                } else {
                    Intent(mContext, MaterialStockLogActivity::class.java)
                }
                intent.putExtra("type", 0)
                intent.putExtra("goodsType", goodsType)
                startActivity(intent)
            }
        }
        et_search.hint = "物料名称、编号"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_material_stock_list
    }

    override fun initLazy() {

    }

    override fun initView(view: View?) {
        super.initView(view)
        initListener()
        initFilterFragment()
        // These two values must be set before switchFragment, which uses them to build the child
        // tag "materialssku".
        searchType = "sku"
        goodsType = "materials"
        switchFragment()
    }

    /**
     * 筛选fragment
     */
    private fun initFilterFragment() {
        // Uses the activity's fragment manager, not the child one. commitAllowingStateLoss keeps
        // the commit from throwing if the activity state has already been saved.
        activity?.supportFragmentManager?.beginTransaction()?.replace(
            R.id.store_right_filter,
            StorageFilterFragment("materials"),
            StorageFilterFragment.TAG
        )?.commitAllowingStateLoss()
    }

    override fun onStartLoad() {

    }

    private fun initListener() {
        back.setOnClickListener {
            finish()
        }
        et_search.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // Clearing the box also hides the soft keyboard, and the empty search is then
                // debounced like any other text.
                if (!TextUtils.isEmpty(s)) {
                    search = s.toString().trim()
                } else {
                    search = ""
                    activity?.let { AppUtils.hindSoftInputWindow(it) }
                }
                //防止短时间内多次搜索
                val delay = System.currentTimeMillis() - lastSearchTime
                // If 501 to 999 ms have passed since the last refresh, it refreshes at once, even
                // when the text has not changed. Otherwise (500 ms or less, or 1000 ms or more)
                // any pending refresh is cancelled and a new one is posted 500 ms later. That
                // delayed refresh runs only if the text differs from lastSearchData. Example:
                // typing 700 ms after a refresh reloads now, while typing 200 ms after one waits
                // 500 ms.
                if (delay in 501..999) {
                    lastSearchData = search
                    lastSearchTime = System.currentTimeMillis()
                    refreshData()
                } else {
                    handler.removeCallbacksAndMessages(null)
                    handler.postDelayed({
                        if (lastSearchData != search) {
                            lastSearchData = search
                            lastSearchTime = System.currentTimeMillis()
                            refreshData()
                        }
                    }, 500)
                }
            }
        })
        //扫码
        iv_scan.setOnClickListener {
            jumpCaptureActivity()
        }
    }

    fun getSearchParam(): String {
        return search
    }

    // Scanning needs camera and storage permissions. rejects holds one message for each
    // permission, listed in the same order.
    @Permission(
        permissions = [Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE],
        rejects = ["app需请求相机权限提供拍照服务", "app需请求读写权限提供选择图片服务", "app需请求读写权限提供选择图片服务"]
    )
    private fun jumpCaptureActivity() {
        JumpUtil.jumpCaptureActivity(this, SCAN_REQUEST)
    }

    private fun switchFragment() {
        val tag: String = goodsType + searchType
        val beForeStayed: Fragment? = preContent
        val fragment: Fragment = getFragment(tag)
        // Three cases follow. If the target is already added and a page is showing, the code hides
        // that page and shows the target. If nothing is showing yet, it shows the target or adds
        // it. If the target is new but a page is showing, it hides that page and adds the target.
        if (fragment != null && fragment !== preContent) {
            // 启用事务
            val transaction: FragmentTransaction? =
                activity?.supportFragmentManager?.beginTransaction()
            if (transaction != null) {
                if (fragment.isAdded && beForeStayed != null) {
                    // 隐藏停留的页面
                    transaction.hide(beForeStayed).show(fragment).commitAllowingStateLoss()
                } else {
                    if (beForeStayed == null) {                          // 都没添加（初始）
                        if (fragment.isAdded) transaction.show(fragment)
                            .commitAllowingStateLoss() else transaction.add(
                            R.id.fl_content_store,
                            fragment,
                            tag
                        ).commitAllowingStateLoss()
                    } else                                          // fragment 没添加，停留页面添加了
                        transaction.hide(beForeStayed).add(
                            R.id.fl_content_store,
                            fragment,
                            tag
                        ).commitAllowingStateLoss()
                }
            }
            // This runs even when there is no activity and no transaction was made, so preContent
            // can point to a fragment that was never added.
            preContent = fragment                                    // 替换原来停留的fragment 为当前fragment
        }
    }

    // Looks through the activity's fragment manager rather than this fragment's child manager,
    // because getFragment and switchFragment add the child lists there. Every list found is
    // reloaded, not just the visible one.
    fun refreshData() {
        activity.let {
            if (it != null) {
                it.supportFragmentManager.let {
                    if (it != null) {
                        it.fragments.let {
                            if (it != null) {
                                for (fragment in it) {
                                    if (fragment is MaterialStoreChildListFragment) {
                                        (fragment as MaterialStoreChildListFragment).requestData()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Reuses the fragment already registered under the tag, so switching back does not create a
    // second list. Otherwise it builds a new one that holds this fragment as its host.
    private fun getFragment(tag: String): Fragment {
        var fragment = activity?.supportFragmentManager?.findFragmentByTag(tag)
        if (fragment == null) {
            fragment = MaterialStoreChildListFragment(this)
        }
        return fragment
    }


    fun closeDraw() {
        drawer_layout.closeDrawer(store_right_filter)
    }

    fun openDraw() {
        drawer_layout.openDrawer(store_right_filter)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled scan, is ignored. A missing scan string is sent
        // as empty text.
        if (requestCode == SCAN_REQUEST && resultCode == Activity.RESULT_OK) {
            val scan = data?.getStringExtra("SCAN_RESULT")
            showLoadingDialog()
            // The response's data field is passed on as goodsId. AutoDispose ends the request with
            // scopeProvider, and both the success and error paths hide the loading dialog.
            MyRetrofit.create.getScanProduct(scan ?: "")
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    val intent = Intent(mContext, StorageDetailActivity::class.java)
                    intent.putExtra("goodsId", it.data)
                    startActivity(intent)
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                })
        }
    }
}
