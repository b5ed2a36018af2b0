/*
 * Shows a list of products, each with its own number of print copies, plus a shared count field
 * whose value overwrites every item's copies. After every change to the copies, the total across
 * all items is posted as a WarehousePrintCount event. Printing first fetches the store list. If
 * any store is bound, a chooser opens and the items with nonzero copies are sent as a cloud print
 * request for the chosen store. With no bound store, an unbound choice or a failed request,
 * printLocal runs instead.
 */
package com.peltafen.main.warehousing

import android.text.Editable
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.warehousing.skuprint.SKUPrintInterface
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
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
 * T is used only for the store chooser's list, and each chosen item is cast to CustBean, so the
 * list must really hold CustBean objects.
 */
class WarehouseProductPrintFragment<T> : BasePrintFragment(), View.OnClickListener, SKUPrintInterface {

    override fun getLayoutId() = R.layout.fragment_warehouse_product_print
    /**
     * Read in initView to hide the batch and count controls, so it only takes effect if set before
     * the view is built.
     */
    var fromWarehouse = false
    /**
     * Makes changePrintCountWithStock use stockNum instead of num, and is copied into the adapter
     * by setListViewData.
     */
    var fromProductList = false  //是否来自库存
    /**
     * When false, printSuccessListener returns without showing the success dialog.
     */
    var showPrintOverDialog = false
    var productId = ""
    var fromAllot = false
    /**
     * The adapter calls back here when a row changes its copies, so the bottom total stays
     * current.
     */
    var mAdapter = ProductPrintAdapter { changeBottomCopies() }

    override fun initView(view: View) {
        super.initView(view)
        Log.i("TAG", "initView: WarehouseProductPrintFragment")
        MpsUtils.setViewVisible(if (fromWarehouse) View.GONE else View.VISIBLE, requireView().findViewById(R.id.tv_batch), requireView().findViewById(R.id.ll_count), requireView().findViewById(R.id.view_line2))
        initRecycler()
        requireView().findViewById<TextView>(R.id.tv_stock).visibility = View.GONE

        requireView().findViewById<TextView>(R.id.tv_sub).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_add).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.fl_et_count).setOnClickListener(this)
        // The text is set before the watcher is attached, so this initial value does not overwrite
        // any item's copies.
        requireView().findViewById<EditText>(R.id.et_count).setText(PrintSetUtils.skuPrintCount.toString() + "")
        requireView().findViewById<EditText>(R.id.et_count).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                var text = s.toString().trim()
                // An empty field counts as 0, so clearing it sets every item's copies to 0.
                if (text.isEmpty()) {
                    text = "0"
                }
                changeAllCopies(text.toInt())
            }
        })
    }

    override fun onStartLoad() {
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("TAG", "ondes: WarehouseProductPrintFragment")
    }

    /**
     * Overwrites every item's copies with count and posts the new sum. For example, 3 items with
     * count 2 post "6".
     */
    private fun changeAllCopies(count: Int) {
        var listSum = 0
        mAdapter.data.forEach {
            it.copies = count
            listSum += it.copies
        }
        // The data list is passed as the payload for every row.
        mAdapter.notifyItemRangeChanged(0, mAdapter.data.size, mAdapter.data)
        EventBus.getDefault().post(WarehousePrintCount(listSum.toString()))
    }

    /**
     * Only sums the current copies without changing them, e.g. 1 + 0 + 4 posts "5".
     */
    override fun changeBottomCopies() {
        var listSum = 0
        mAdapter.data.forEach {
            listSum += it.copies
        }
        EventBus.getDefault().post(WarehousePrintCount(listSum.toString()))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_sub -> {
                val count = requireView().findViewById<EditText>(R.id.et_count).text.toString()
                // Stops at zero so the minus button never makes the field negative. Each setText
                // below fires the watcher, which updates every item.
                if (count.isEmpty() || count == "0") {
                    return
                }
                requireView().findViewById<EditText>(R.id.et_count).setText((count.toInt() - 1).toString())
                requireView().findViewById<EditText>(R.id.et_count).setSelection(requireView().findViewById<EditText>(R.id.et_count).text.length)
            }
            R.id.tv_add -> {
                val text = requireView().findViewById<EditText>(R.id.et_count).text
                // An empty field is treated as 0, so plus gives 1.
                val size = if (text.isNotEmpty()) text.toString().toInt() + 1 else 1
                requireView().findViewById<EditText>(R.id.et_count).setText(size.toString())
                requireView().findViewById<EditText>(R.id.et_count).setSelection(requireView().findViewById<EditText>(R.id.et_count).text.length)
            }
            R.id.fl_et_count -> {
                MpsUtils.showEdit(requireView().findViewById<EditText>(R.id.et_count), mContext)
            }
        }
    }

    private fun createShopDialog(it: List<T>) {
        SimpleListChoseDialog<T>(mContext)
            .setTitle("请选择需要打印的店铺")
            .setListData(it)
            .setBtnTopListener(object : SimpleListChoseDialog.OnItemClickListener<T> {
                override fun onItemClick(item: T) {
                    val customerBean = item as CustBean
                    // A null or false bind status falls back to printLocal.
                    if (customerBean.wsyBindStatus != true) {
                        printLocal()
                        return
                    }
                    val params = HashMap<String, Any>()
                    val list = mutableListOf<SKUPrintItem>()
                    mAdapter.data.forEach { item ->
                        item.copies
                        // Items with 0 copies are left out. For copies 0, 2 and 1, the list holds
                        // two SKUPrintItems with num 2 and 1.
                        if (item.copies != 0) list.add(SKUPrintItem(item.goodsId, num = item.copies))
                    }
                    params["list"] = list
                    params["printType"] = 0
                    params["storeId"] = customerBean.id
                    rxManager.subscribe(MyRetrofit.createWarehouse.yunPrintCodeData(params)
                        .compose(RxSchedulers.compose())
                        .`as`(`AutoDispose`.autoDisposable(scopeProvider))
                        .subscribe({
                            hideLoadingDialog()
                            ToastUtils.showToast("打印成功")
                        }, {
                            hideLoadingDialog()
                            printLocal()
                        })
                    )
                }
            })
            .show()
    }

    override fun print() {
        rxManager.subscribe(MyRetrofit.createWarehouse.getStoresYunSearch()
            .compose(RxSchedulers.compose())
            .`as`(`AutoDispose`.autoDisposable(scopeProvider))
            .subscribe({ list: List<CustBean>? ->
                var flag = false
                // Appends a bound or unbound label to each store's name and sets flag if at least
                // one store is bound.
                list?.forEach {
                    it.name = it.name + if (it.wsyBindStatus == true) {
                        flag = true
                        " (已绑定)"
                    } else " (未绑定)"
                }
                // The chooser opens only when a bound store exists. A null or empty list goes to
                // printLocal.
                if (flag) {
                    createShopDialog(list as List<T>)
                } else printLocal()
            }) {
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            }
        )
    }

    /**
     * Does not print by itself: it shows a toast asking the user to bind a cloud box and opens the
     * cloud print list screen.
     */
    fun printLocal() {
        ToastUtils.showToast("请先绑定云盒")
        JumpUtil.jumpYunPrintListActivity()
    }

    override fun printSuccessListener() {
        if (!showPrintOverDialog) return
        printSuccess()
    }

    private fun printSuccess() {
        // Not cancelable, so the user must pick one of the two buttons, and both of them finish
        // the screen.
        PSMsgDialog(mContext)
            .setTitle("温馨提示")
            .setMsg("打印成功")
            .setLeft("返回商品列表")
            .setRight("打印下个进货单")
            .setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                    finish()
                }

                override fun onBtnCancelClick() {
                    // The right button also posts WarehouseOrderListFinishEvent after finishing.
                    finish()
                    EventBus.getDefault().post(WarehouseOrderListFinishEvent())
                }
            })
            .setCancelable(false)
            .show()
    }

    /**
     * Sets each item's copies from num, or from stockNum when fromProductList is set, with
     * negatives clamped to 0. For example, a stockNum of -3 gives 0 copies. The resulting sum is
     * then posted.
     */
    override fun changePrintCountWithStock() {
        var listSum = 0
        mAdapter.data.forEach {
            var num = if (!fromProductList) it.num else it.stockNum
            if (num < 0) num = 0
            it.copies = num
            listSum += it.copies
        }
        mAdapter.notifyItemRangeChanged(0, mAdapter.data.size, mAdapter.data)
        EventBus.getDefault().post(WarehousePrintCount(listSum.toString()))
    }

    /**
     * The flags are copied into the adapter before setNewData, so the rows are bound with them.
     * The total is posted for the new list.
     */
    fun setListViewData(productBeans: MutableList<ProductBeanNew>) {
        mAdapter.fromProductList = fromProductList
        mAdapter.fromAllot = fromAllot
        mAdapter.setNewData(productBeans)
        changeBottomCopies()
    }

    private fun initRecycler() {
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        // Shown when the list has no items.
        mAdapter.setEmptyView(R.layout.mps_page_empty, requireView().findViewById<RecyclerView>(R.id.rv_list))
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val productBean = adapter.data[position] as ProductBeanNew
            when (view.id) {
                R.id.tv_add -> productBean.copies++
                R.id.tv_sub -> {
                    // Keeps an item's copies from going below zero.
                    if (productBean.copies == 0) return@setOnItemChildClickListener
                    productBean.copies--
                }
            }
            // Refreshes only the tapped row, then reposts the total.
            adapter.notifyItemRangeChanged(position, 1, adapter.data)
            changeBottomCopies()
        }
    }

}
