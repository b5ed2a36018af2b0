/*
 * Shows a label-printing screen whose tabs are print fragments built from a product list passed in
 * the intent. initData reads the list and flags and reshapes the list with dealProductList. If the
 * custom-code option is on, it asks the warehouse service whether to show only the SKU tab;
 * otherwise, or on error, it shows both tabs. tabTitle, fragments and selectPosition share
 * indexes: fragment i is built from title i, and the print and left buttons act on the fragment at
 * selectPosition through SKUPrintInterface. An EventBus event updates the print button's count.
 */
package com.peltafen.main.warehousing

import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.warehousing.skuprint.SKUPrintInterface
import com.peltafen.utils.utils.ToastUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.ProductSkuAos
import com.syvolio.core.data.WarehousePrintCount
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.PrintSetUtils

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route
import com.syvolio.core.data.CustBean

@Route(path = "/warehousing/WarehouseProductPrintActivity")
class WarehouseProductPrintActivity<T> : BaseActivity(), View.OnClickListener {
    /**
     * Assigned once in initData; onClick returns early while it is still uninitialized.
     */
    lateinit var productBeanList: ArrayList<ProductBeanNew>
    /**
     * Parallel to fragments: initFragment builds fragments[i] from tabTitle[i], and the adapter
     * reads both lists by the same position.
     */
    var tabTitle: ArrayList<String> = ArrayList()
    var fragments: ArrayList<BaseFragment> = ArrayList()

    var fromProductList = false
    var showPrintOverDialog = false
    var fromAllot = false
    var fromWarehouse = false
    /**
     * Index of the visible page, updated in onPageSelected; 0 matches the pager's first page.
     */
    var selectPosition: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_warehouse_product_print
    }

    override fun initData() {
        super.initData()
        val list = intent.getSerializableExtra("productBeans") as ArrayList<ProductBeanNew>
        fromProductList = intent.getBooleanExtra("fromProductList", false)
        showPrintOverDialog = intent.getBooleanExtra("showPrintOverDialog", false)
        fromAllot = intent.getBooleanExtra("fromAllot", false)
        fromWarehouse = intent.getBooleanExtra("fromWarehouse", false)

        // Must run before any tab setup, because initFragment hands productBeanList to each
        // fragment.
        productBeanList = dealProductList(list)

        if (PrintSetUtils.getSkuPrintCustomCode()) {
            showLoadingDialog()
            rxManager.subscribe(MyRetrofit.createWarehouse.checkTemplateSku()
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    hideLoadingDialog()
                    val data: Boolean = it.data as Boolean
                    if (data) {
                        // A true answer yields a single SKU tab, so only
                        // WarehouseProductSKUPrintFragment is created and the style tab is never
                        // built.
                        tabTitle.add("按SKU打印")
                        initTabAndViewPage()
                    } else {
                        initDefaultViewPage()
                    }
                }, {
                    // On failure the error message is shown and the screen falls back to the
                    // two-tab layout.
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                    initDefaultViewPage()
                })
            )
        } else {
            initDefaultViewPage()
        }

    }

    private fun initDefaultViewPage() {
        // The order fixes the indexes: the style fragment is at 0 and the SKU fragment at 1.
        tabTitle.add("按款打印")
        tabTitle.add("按SKU打印")

        // Afterwards fragment 0 gets the same copies refresh that onPageSelected gives later
        // pages; the SKU-only path makes no such call.
        initTabAndViewPage()

        (fragments[0] as SKUPrintInterface).changeBottomCopies()
    }

    private fun initTabAndViewPage() {
        // Fragments must exist before the adapter is set, since getItem indexes into fragments.
        initFragment()

        initViewPager()
    }

    override fun initView() {
        super.initView()

        // throttleFirst passes only the first click in each two-second window, so a double tap
        // opens one dialog.
        RxView.clicks(findViewById<TextView>(R.id.tv_print))
            .throttleFirst(2, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // The permission is checked on every click, before the confirm dialog.
                if (!Constants.rolePermissionData.contains(RolePermission.PRODUCT_PRINT)) {
                    ToastUtils.showToast("暂无此权限")
                    return@subscribe
                }

                PSMsgDialog(mContext)
                    .setTitle("温馨提示")
                    .setMsg("是否打印该标签")
                    .setBtnOkListener_2(object : BtnMsgOkListener {
                        // The print goes to whichever fragment is selected when the user confirms,
                        // so every fragment must implement SKUPrintInterface.
                        override fun onBtnOkClick() {
                            (fragments[selectPosition] as SKUPrintInterface).print()
                        }

                        override fun onBtnCancelClick() {}
                    })
                    .show()
            }, {})

        // For allot or warehouse sources the left button is hidden; otherwise it becomes the
        // stock-based print handled in onClick.
        if (fromAllot || fromWarehouse) {
            findViewById<TextView>(R.id.btn_left).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.btn_left).setOnClickListener(this)
            findViewById<TextView>(R.id.btn_left).text = "按库存打印"
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeCountValueEvent(event: WarehousePrintCount) {
        // For example, an event with count 12 sets the label to the title followed by (12).
        findViewById<TextView>(R.id.tv_print).text = "打印条码（${event.count}）"
    }

    private fun initViewPager() {
        val adapter: FragmentStatePagerAdapter = object :
            FragmentStatePagerAdapter(fm) {
            override fun getPageTitle(position: Int): CharSequence? {
                return tabTitle[position]
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                // The page count follows tabTitle, so it is 1 or 2.
                return if (tabTitle == null || tabTitle.isEmpty()) {
                    0
                } else {
                    tabTitle.size
                }
            }

            override fun getItemPosition(`object`: Any): Int {
                // POSITION_NONE makes the pager treat every page as changed on
                // notifyDataSetChanged, so pages are rebuilt.
                return PagerAdapter.POSITION_NONE
            }
        }
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The position is stored before the refresh, so later print and left-button
                // actions target this page.
                selectPosition = position
                (fragments[position] as SKUPrintInterface).changeBottomCopies()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // A limit equal to the tab count keeps every page alive, so edits in one tab survive
        // switching away.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = tabTitle.size
    }

    private fun initFragment() {
        for (i in 0 until tabTitle.size) {
            // Any title other than the style title maps to the SKU fragment.
            val fragment: BaseFragment = when (tabTitle[i]) {
                "按款打印" -> {
                    WarehouseProductPrintFragment<CustBean>().also {
                        it.fromProductList = fromProductList
                        it.showPrintOverDialog = showPrintOverDialog
                        it.fromAllot = fromAllot
                        it.fromWarehouse = fromWarehouse

                        it.setListViewData(productBeanList)
                    }
                }
                else -> {
                    WarehouseProductSKUPrintFragment<CustBean>().also {
                        it.fromProductList = fromProductList
                        it.showPrintOverDialog = showPrintOverDialog
                        it.fromAllot = fromAllot
                        it.fromWarehouse = fromWarehouse

                        // The SKU fragment gets a deep copy, so its edits to copies do not change
                        // the beans the style fragment holds.
                        it.setListViewData(DeepCopyUtils.copy(productBeanList))
                    }
                }
            }
            fragments.add(fragment)
        }
    }

    override fun onClick(view: View) {
        if (!::productBeanList.isInitialized || productBeanList == null) {
            return
        }
        when (view.id) {
            R.id.btn_left -> {
                if (!Constants.rolePermissionData.contains(RolePermission.PRODUCT_PRINT)) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }

                (fragments[selectPosition] as SKUPrintInterface).changePrintCountWithStock()
            }
        }
    }

    /**
     * Returns the list the fragments show, either adjusted in place for allot or merged per
     * manufacturerCode.
     */
    private fun dealProductList(productBeans: java.util.ArrayList<ProductBeanNew>): ArrayList<ProductBeanNew> {
        var productBeansNew = productBeans

        // Allot mode keeps the rows unmerged and edits the given beans directly: product copies
        // take num, and SKU copies take realNum.
        if (fromAllot) {
            for (productBeanNew in productBeansNew) {
                productBeanNew.copies = productBeanNew.num
                productBeanNew.isAllotPrint = true
                for (productSkuAos in productBeanNew.skuList) {
                    productSkuAos.copies = productSkuAos.realNum
                }
            }
            return productBeansNew
        }

        // Other modes work on a deep copy, so the intent's list is left unchanged.
        val productBeans1: List<ProductBeanNew> = DeepCopyUtils.copy(productBeans)
        val productList = LinkedHashMap<String?, ProductBeanNew>()

        // 1. 合并货号重复的数据
        var flag: Boolean
        for (productBeanNew in productBeans1) {
            // Rows with negative realNum are dropped entirely.
            if (productBeanNew.realNum < 0) continue
            flag = false
            // Each row is treated as one SKU. A row whose manufacturerCode matches a stored
            // product is folded into it. For example, rows A/red (num 2, stock 5) and A/blue (num
            // 3, stock 1) become one product A with num 5, stockNum 6 and two appended SKU
            // entries.
            for ((key, value) in productList) {
                if (productBeanNew.manufacturerCode == key) {
                    // The SKU's copies are the row's num in warehouse mode, else the configured
                    // per-SKU print count.
                    val skuBean = ProductSkuAos(
                        productBeanNew.color, productBeanNew.colorId, productBeanNew.size, productBeanNew.sizeId,
                        productBeanNew.skuId, productBeanNew.skuCode, null, null, 0,
                        false, false, productBeanNew.stockNum, null, null, 0, false,
                        null, productBeanNew.num, if(fromWarehouse) productBeanNew.num else PrintSetUtils.getSkuPrintCount(), null, null
                    )
                    // The !! operators throw if num or stockNum is null on a merged row.
                    value.num += productBeanNew.num!!
                    value.stockNum += productBeanNew.stockNum!!
                    value.skuList?.add(skuBean)
                    flag = true
                }
            }
            if (!flag) {
                val skuBean = ProductSkuAos(
                    productBeanNew.color, productBeanNew.colorId, productBeanNew.size, productBeanNew.sizeId,
                    productBeanNew.skuId, productBeanNew.skuCode, null, null, 0,
                    false, false, productBeanNew.stockNum, null, null, 0, false,
                    null, productBeanNew.num, if(fromWarehouse) productBeanNew.num else PrintSetUtils.getSkuPrintCount(), null, null
                )
                productBeanNew.skuList?.add(skuBean)
                // LinkedHashMap keeps products in the order their code first appears.
                productList[productBeanNew.manufacturerCode] = productBeanNew
            }
        }

        val newData = ArrayList<ProductBeanNew>()
        // 2. 设置打印份数
        for ((_, productBeanNew) in productList) {
            // Copies are set after merging, so warehouse mode uses the summed num, 5 in the
            // example above.
            productBeanNew.copies = if(fromWarehouse) productBeanNew.num else PrintSetUtils.getSkuPrintCount()
            newData.add(productBeanNew)
        }
        productBeansNew = newData
        return productBeansNew
    }
}
