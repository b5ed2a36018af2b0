/*
 * Shows a list of products with their SKUs and keeps a label print count on every product and SKU,
 * then sends the non-zero SKU counts to a cloud print box for a chosen store. Products come in
 * through setListViewData. The bottom count field drives changeAllCopies, which writes one count
 * onto every row. The per-row plus and minus buttons change only that product's own count. After
 * each change a total is posted as WarehousePrintCount over EventBus. print() first loads the
 * store list and only offers cloud printing when at least one store is bound; otherwise printLocal
 * asks the user to bind a box.
 */
package com.peltafen.main.warehousing

import android.annotation.SuppressLint
import android.text.Editable
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.GlobalApplication
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.warehousing.skuprint.SKUPrintInterface
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.base.BasePrintFragment
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.data.SKUPrintItem
import com.syvolio.core.data.WarehouseOrderListFinishEvent
import com.syvolio.core.data.WarehousePrintCount
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.dialog.SimpleListChoseDialog
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PrintSetUtils

import org.greenrobot.eventbus.EventBus

/**
 * T is the element type passed to SimpleListChoseDialog; the chosen item is cast to CustBean in
 * onItemClick, so the store list must hold CustBean objects.
 */
class WarehouseProductSKUPrintFragment<T> : BasePrintFragment() , View.OnClickListener,
    SKUPrintInterface {

    var productId = ""
    /**
     * Read in initView, so it must be set before the view is created; when true the batch label,
     * count row and second divider are hidden.
     */
    var fromWarehouse = false
    /**
     * Chooses the stock label in initView and whether changePrintCountWithStock uses stockNum or
     * num; it is copied into the adapter by setListViewData.
     */
    var fromProductList = false
    /**
     * Gates printSuccessListener, so the success dialog only appears when this is true.
     */
    var showPrintOverDialog = false
    /**
     * When true the stock column header is hidden; the flag is also handed to the adapter.
     */
    var fromAllot = false


    /**
     * Holds all print counts: each ProductBeanNew carries its own copies plus a skuList whose
     * entries carry per-SKU copies, and only the SKU values are summed or sent.
     */
    var mAdapter = ProductSkuPrintAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_warehouse_product_print
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("TAG", "desc: WarehouseProductSKUPrintFragment")
    }

    @SuppressLint("SetTextI18n")
    override fun initView(view: View?) {
        super.initView(view)
        Log.i("TAG", "initView: WarehouseProductSKUPrintFragment")


        val visibilityInt = if (fromWarehouse) {
            View.GONE
        } else {
            View.VISIBLE
        }

        MpsUtils.setViewVisible(visibilityInt,
            requireView().findViewById<TextView>(R.id.tv_batch),
            requireView().findViewById<LinearLayout>(R.id.ll_count),
            requireView().findViewById<View>(R.id.view_line2)
        )

        if(fromAllot){
            requireView().findViewById<TextView>(R.id.tv_stock).visibility = View.GONE
        }else{
            // The header reads stock ("库存") when opened from the product list and purchase
            // quantity ("采购数量") otherwise.
            requireView().findViewById<TextView>(R.id.tv_stock).text = if (fromProductList) "库存" else "采购数量"
        }

        initRecycler()
        requireView().findViewById<TextView>(R.id.tv_sub).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_add).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.fl_et_count).setOnClickListener(this)
        // The saved default count is written before the watcher is attached, so it fills the field
        // without overwriting the counts already in the list.
        requireView().findViewById<EditText>(R.id.et_count).setText("" + PrintSetUtils.skuPrintCount)
        requireView().findViewById<EditText>(R.id.et_count).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // A cleared field counts as 0, so deleting the text sets every product and SKU to
                // 0 copies.
                val copies = s.toString().trim().ifEmpty {
                    "0"
                }
                changeAllCopies(copies.toInt())
            }
        })
    }

    /**
     * Loads the stores, tags each name with its bind status, and picks cloud printing or the bind
     * prompt.
     */
    override fun print() {
        rxManager.subscribe(
            MyRetrofit.createWarehouse.getStoresYunSearch().compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    // Becomes true if any single store is bound.
                    var isBind = false
                    it?.forEach {
                        // Changes the name in place, so the dialog shows each store with a bound
                        // ("已绑定") or unbound ("未绑定") suffix.
                        it.name = it.name + if (it.wsyBindStatus == true) {
                            isBind = true
                            " (已绑定)"
                        } else {
                            " (未绑定)"
                        }
                    }
                    if (isBind) {
                        // The whole list is shown, unbound stores included; picking an unbound one
                        // falls back to printLocal.
                        createShopDialog(it as List<T>)
                    } else {
                        printLocal()
                    }
                }, {
                    ToastUtils.showToast(GlobalApplication.getContext(), it?.message)
                })
        )
    }

    /**
     * 云盒打印
     */
    private fun createShopDialog(it: List<T>) {
        // Sends the current SKU counts to the picked store's cloud box; picking a store that is
        // not bound gives the bind prompt instead.
        SimpleListChoseDialog<T>(mContext)
            .setListData(it)
            .setTitle("请选择需要打印的店铺")
            .setBtnTopListener(object : SimpleListChoseDialog.OnItemClickListener<T> {
                override fun onItemClick(item: T) {
                    val cust = item as CustBean
                    if (cust.wsyBindStatus != true) {
                        printLocal()
                        return
                    }
                    val params: HashMap<String, Any> = hashMapOf()
                    val skuList: MutableList<SKUPrintItem> = arrayListOf()
                    // Only SKUs with a non-null, non-zero count are sent; for example, SKU counts
                    // of 3, 0 and null give one item with 3 copies.
                    mAdapter.data.forEach {
                        it.skuList.forEach { skuId ->
                            if (skuId.copies != null && (skuId.copies == null || skuId.copies != 0)) {
                                skuList.add(
                                    SKUPrintItem(null, skuId.skuId, null, skuId.copies, 5, null)
                                )
                            }
                        }
                    }

                    params["list"] = skuList
                    params["printType"] = 1
                    // The store chosen in the dialog decides which cloud box receives the job.
                    params["storeId"] = cust.id
                    rxManager.subscribe(
                        MyRetrofit.createWarehouse.yunPrintCodeData(params).compose(
                            RxSchedulers.compose()
                        )
                            .`as`(AutoDispose.autoDisposable(scopeProvider))
                            .subscribe({
                                // The loading dialog is hidden on both outcomes; a failed request
                                // ends in the bind prompt.
                                hideLoadingDialog()
                                ToastUtils.showToast("打印成功")
                            }, {
                                hideLoadingDialog()
                                printLocal()
                            })
                    )
                }
            }).show()
    }

    /**
     * 提示绑定云盒并跳转云打印列表
     */
    fun printLocal() {
        // Only shows the bind hint and opens the cloud print list screen; nothing is printed here.
        ToastUtils.showToast("请先绑定云盒")
        JumpUtil.jumpYunPrintListActivity()
    }

    override fun printSuccessListener() {
        if (!showPrintOverDialog) {
            return
        }
        printSuccess()
    }

    private fun printSuccess() {
        PSMsgDialog(mContext)
            .setTitle("温馨提示")
            .setMsg("打印成功")
            .setLeft("返回商品列表")
            .setRight("打印下个进货单")
            .setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                    // Both buttons close the screen; the other button also posts
                    // WarehouseOrderListFinishEvent for listeners of the order list.
                    finish()
                }

                override fun onBtnCancelClick() {
                    finish()
                    EventBus.getDefault().post(WarehouseOrderListFinishEvent())
                }
            }).setCancelable(false).show()
    }

    /**
     * Sets each SKU's count to its quantity and posts the sum: num (null as 0) for purchases,
     * stockNum from the product list, with negatives clamped to 0. For example, SKUs with 4 and -2
     * get 4 and 0, and "4" is posted.
     */
    override fun changePrintCountWithStock() {
        var copies = 0
        mAdapter.data.forEach {
            it.skuList.forEach { skuId ->
                var skuCopies = if (!fromProductList) {
                    skuId.num ?: 0
                } else {
                    skuId.stockNum
                }
                if (skuCopies < 0) skuCopies = 0
                skuId.copies = skuCopies
                copies += skuCopies
            }
        }
        mAdapter.notifyDataSetChanged()
        EventBus.getDefault().post(WarehousePrintCount(copies.toString()))
    }

    fun setListViewData(productBeans: List<ProductBeanNew>) {
        // The flags are copied before setNewData so the rows are bound with them set.
        mAdapter.fromProductList = fromProductList
        mAdapter.fromAllot = fromAllot
        mAdapter.setNewData(productBeans)
        // Posts the total for the newly loaded rows right away.
        changeBottomCopies()
    }

    private fun initRecycler() {
        requireView().findViewById<RecyclerView>(R.id.rv_list).addItemDecoration(
            DefaultSpaceItemDecoration(UIUtils.getDimens(GlobalApplication.getContext(), R.dimen.dp_10))
        )
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        mAdapter.setEmptyView(R.layout.mps_page_empty, requireView().findViewById<RecyclerView>(R.id.rv_list))
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        // Row buttons change only the product-level count and rewrite that row's field, with the
        // cursor moved to the end; minus stops at 0.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val skuBean = adapter.data[position] as ProductBeanNew
            when (view.id) {
                R.id.tv_sub -> {
                    if (skuBean.copies == 0) {
                        return@setOnItemChildClickListener
                    }
                    skuBean.copies = skuBean.copies - 1
                    requireView().findViewById<RecyclerView>(R.id.rv_list).let {
                        adapter.getViewByPosition(
                            it, position, R.id.et_count
                        ) as EditText
                    }.let {
                        it.setText("${skuBean.copies}")
                        it.setSelection(it.text.length)
                    }
                }
                R.id.tv_add -> {
                    skuBean.copies = skuBean.copies + 1
                    requireView().findViewById<RecyclerView>(R.id.rv_list).let {
                        adapter.getViewByPosition(
                            it, position, R.id.et_count
                        ) as EditText
                    }.let {
                        it.setText("${skuBean.copies}")
                        it.setSelection(it.text.length)
                    }
                }
            }
        }
        // The adapter calls this when row counts change, so the posted total stays in sync.
        mAdapter.listener = {
            changeBottomCopies()
        }
    }

    /**
     * Puts one count on every product and SKU; the total is the count times the number of SKUs.
     * For example, two products with 3 and 1 SKUs at 2 copies give 8.
     */
    private fun changeAllCopies(copies: Int) {
        var totalCopies = 0
        mAdapter.data.forEach {
            it.copies = copies
            it.skuList.forEach { item ->
                item.copies = copies
                totalCopies += copies
            }
        }
        mAdapter.notifyDataSetChanged()
        EventBus.getDefault().post(WarehousePrintCount(totalCopies.toString()))
    }

    /**
     * Adds up only the SKU counts, with null as 0; product-level counts are not included.
     */
    override fun changeBottomCopies() {
        var copies = 0
        mAdapter.data.forEach {
            it.skuList.forEach { skuId ->
                copies += skuId.copies ?: 0
            }
        }
        EventBus.getDefault().post(WarehousePrintCount(copies.toString()))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_add -> {
                // An empty field goes to 1, otherwise the value goes up by one; setText fires the
                // watcher, which then applies the new value to all rows.
                var currentCount = 1
                if (requireView().findViewById<EditText>(R.id.et_count).text.length > 0) {
                    currentCount = 1 + (requireView().findViewById<EditText>(R.id.et_count)).text.toString().toInt()
                }
                requireView().findViewById<EditText>(R.id.et_count).setText(currentCount.toString())
                requireView().findViewById<EditText>(R.id.et_count).setSelection((requireView().findViewById<EditText>(R.id.et_count)).text.length)
            }
            R.id.tv_sub -> {
                val currentCountStr = (requireView().findViewById<EditText>(R.id.et_count)).text.toString()
                // Does nothing on an empty field or 0, so the count never goes below zero here.
                if (currentCountStr.isEmpty() || currentCountStr == "0") {
                    return
                }
                (requireView().findViewById<EditText>(R.id.et_count)).setText("" + (currentCountStr.toInt() - 1))
                requireView().findViewById<EditText>(R.id.et_count).setSelection((requireView().findViewById<EditText>(R.id.et_count)).text.length)
            }
            R.id.fl_et_count -> {
                // Tapping the frame around the field opens it for editing.
                MpsUtils.showEdit(requireView().findViewById<EditText>(R.id.et_count), mContext)
            }
        }
    }

    override fun onStartLoad() {

    }
}
