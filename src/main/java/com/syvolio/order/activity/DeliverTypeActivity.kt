/*
 * Lets the user choose how an order's products are shipped (mode 0, 1 or 2) and, in mode 1, enter
 * a quantity per product, then returns the mode and the product list to the caller as the activity
 * result. initView reads the list, mode and store id from the launching intent and requests
 * remaining stock for each SKU. Only when that request succeeds or fails does dealListData run,
 * setting each product's num according to the mode. initAdapter must run before dealTotalSaleNum,
 * because the footer TextViews it writes to exist only once the footer has been inflated.
 */
package com.syvolio.order.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.res.MenuTextView
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.deliver.DeliverProductAdapter
import com.syvolio.order.dialog.SelectDeliverTypeDialog

//发货方式
class DeliverTypeActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_deliver_type
    }

    override fun initView() {
        super.initView()
        initListener()
        initAdapter()

        intent?.let {
            // The safe cast leaves the list null when the extra is absent, and every later use
            // goes through safe calls.
            addDeliverOrderDetailList = it.getSerializableExtra("addDeliverOrderDetailList") as ArrayList<ProductBeanNew>?
            deliverType = it.getIntExtra("deliverType", 0)
            storeId = it.getStringExtra("storeId")

            requestSkuStockData()
        }
        dealTotalSaleNum()
    }

    //请求sku剩余库存
    private fun requestSkuStockData() {
        // Collects the skuId of each product, in list order, for the stock request.
        val skuIds = addDeliverOrderDetailList?.map { it.skuId } as ArrayList<String>
        val map = HashMap<String, Any?>()
        map["storeId"] = storeId
        map["skuIds"] = skuIds

        MyRetrofit.create.getSkuStockList(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Each returned stock entry is matched to products by skuId, so every product
                // sharing that skuId gets the same stockNum.
                it?.forEach {
                    addDeliverOrderDetailList?.forEach { bean ->
                        if (bean.skuId == it.skuId) {
                            bean.stockNum = it.stockNum
                        }
                    }
                }
                dealListData()
            }, {
                ToastUtils.showToast(it.message)
                // On failure the list is still built, with stockNum left as it came in the intent.
                dealListData()
            })
    }

    private fun initListener() {
        //选择发货方式
        findViewById<MenuTextView>(R.id.menu_type).setOnClickListener {
            // The mode menu opens only when the partial-shipping system config is enabled;
            // otherwise the mode passed in stays fixed.
            if (MpsUtils.configIsEnable(Constants.systemConfigMap[Constants.SYSTEM_ORDER_PARTLY_OUT])) {
                showDeliverTypeDialog()
            }
        }

        //确认
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            // Only mode 1 requires a positive quantity. For example, mode 1 with every row at 0
            // shows the toast and keeps the screen open, while modes 0 and 2 return at once.
            if (deliverType != 1 || isDeliverEmpty().not()) {
                val intent = Intent()
                intent.putExtra("deliverType", deliverType)
                intent.putExtra("addDeliverOrderDetailList", addDeliverOrderDetailList)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                ToastUtils.showToast("请至少输入一个发货数量")
            }
        }
    }

    private var deliverType: Int = 0
    private var storeId: String? = null
    private var addDeliverOrderDetailList: ArrayList<ProductBeanNew>? = null
    /**
     * Returns true when the adapter has no rows or every row's num is 0 or less.
     */
    private fun isDeliverEmpty(): Boolean {
        adapter?.data?.forEach {
            if (it.num > 0) {
                return false
            }
        }
        return true
    }

    //选择发货方式弹窗
    private fun showDeliverTypeDialog() {
        SelectDeliverTypeDialog(mContext).showDialog(deliverType) {
            // Re-running dealListData on each choice resets the quantities: picking mode 1 clears
            // any num and inputNum entered before.
            deliverType = it
            dealListData()
        }
    }

    private fun dealTotalSaleNum() {
        // Sums saleNum over all products, e.g. 3 and 5 give 8.
        var saleNum = 0
        addDeliverOrderDetailList?.forEach {
            saleNum += it.saleNum
        }
        tv_sale_num?.text = saleNum.toString()
    }

    private var adapter: DeliverProductAdapter? = null
    private fun initAdapter() {

        findViewById<RecyclerView>(R.id.recyclerview).layoutManager =LinearLayoutManager(mContext)
        adapter = DeliverProductAdapter()
        adapter?.setHeaderView(getHeadView())
        adapter?.setFooterView(getFootView())
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter?.setDeliverNumChangeCallBack {
            dealDeliverNum()
        }
    }

    private fun dealDeliverNum() {
        var num = 0
        // Only the rows in the adapter are summed, which in mode 1 are the products with saleNum
        // above 0.
        adapter?.data?.forEach {
            num += it.num
        }
        tv_total?.text = num.toString()
    }

    private var tv_sale_num : TextView? = null
    private var tv_total : TextView? = null
    private fun getFootView(): View {
        val head = View.inflate(mContext, R.layout.layout_foot_deliver_pro, null)
        tv_sale_num = head.findViewById(R.id.tv_sale_num)
        tv_total = head.findViewById(R.id.tv_total)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Converts a 10dp gap above the footer into pixels.
        lp.topMargin = UIUtils.dip2px(GlobalApplication.getContext(), 10)
        head.layoutParams = lp
        return head
    }

    private fun getHeadView(): View {
        return View.inflate(mContext, R.layout.layout_head_deliver_pro, null)
    }

    // 处理列表数据
    private fun dealListData() {
        when(deliverType) {
            //全部出库
            0 -> {
                findViewById<RecyclerView>(R.id.recyclerview).visibility = View.INVISIBLE
                addDeliverOrderDetailList?.forEach {
                    // Full shipping sends each product's whole sale quantity.
                    it.num = it.saleNum
                }
                findViewById<MenuTextView>(R.id.menu_type).text = "全部出库"
            }
            //部分出库
            1 -> {
                findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                addDeliverOrderDetailList?.forEach {
                    it.num = 0
                    it.inputNum = null
                }
                findViewById<MenuTextView>(R.id.menu_type).text = "部分出库"
                // filter builds a new list holding the same bean objects, so quantities entered in
                // the adapter's rows land in addDeliverOrderDetailList and are returned on
                // confirm.
                val filter = addDeliverOrderDetailList?.filter {
                    it.saleNum > 0
                }
                adapter?.setNewData(filter)
            }
            //暂不出库
            2 -> {
                // Mode 2 hides the list and leaves each num as it was.
                findViewById<RecyclerView>(R.id.recyclerview).visibility = View.INVISIBLE
                findViewById<MenuTextView>(R.id.menu_type).text = "暂不出库"
            }
        }
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text ="发货方式"
    }
}
