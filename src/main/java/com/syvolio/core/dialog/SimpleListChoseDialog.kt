/*
 * Builds an AlertDialog around an inflated layout that lists items of any type T and reports the
 * tapped item to a listener. The builder is created, configured through chained setters that each
 * return the same builder, and then shown. show creates one AlertDialog on first use and reuses it
 * afterwards. Tapping a row passes that row's data to the listener and then closes the dialog. The
 * nested adapter picks each row's text by checking the item's runtime type.
 */
package com.syvolio.core.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.syvolio.core.R
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.ExpressDataItem
import com.syvolio.core.data.PrintTypeData
import com.syvolio.core.data.YunPrintTemplateData

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_simple_chose.*

/**
 * 用于简单展示列表的dialog
 * 如客户，打印机列表等
 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class SimpleListChoseDialog<T>(context: Context) : AlertDialog.Builder(context), LayoutContainer {
    // Returning the inflated view lets the synthetic lookups such as btn_left, tv_title and
    // rv_list resolve inside this layout, cached in a sparse array as ContainerOptions requests.
    override val containerView: View? get() = mView
    // Property initializers run in declaration order before the init block, so this view exists by
    // the time init reads the synthetic views.
    private val mView: View = View.inflate(context, R.layout.dialog_simple_chose, null)

    // Stays null until the first show, so dismiss and cancel do nothing before then.
    private var alertDialog: AlertDialog? = null
    var coreSimpleListAdapter: CoreSimpleListAdapter<T>? = null //页面列表的adapter
    private var dealDismissByUser = false //是否需要自己处理点击按钮消失
    private var btnListener: OnItemClickListener<T>? = null

    init {
        // The view must be set before create() runs in show, or the dialog would be built without
        // this layout.
        setView(mView)
        initRecycler()
        btn_left.setOnClickListener { dismiss() }
    }

    /**
     * 列表条目点击时间
     */
    fun setBtnTopListener(btnListener: OnItemClickListener<T>) = this.run {
        this@SimpleListChoseDialog.btnListener = btnListener
        this@SimpleListChoseDialog
    }

    /**
     * T 数据bean
     * setNewData刷新数据
     */
    fun setListData(custBeans: List<T>) = this.run {
        // Replaces the whole list rather than appending to it.
        coreSimpleListAdapter?.setNewData(custBeans)
        this@SimpleListChoseDialog
    }

    /**
     * 设置标题
     */
    fun setTitle(text: String? = "") = this.run {
        tv_title.text = text
        this@SimpleListChoseDialog
    }

    /**
     * 初始化RecyclerView
     */
    private fun initRecycler() {
        coreSimpleListAdapter = CoreSimpleListAdapter(R.layout.core_item_simple_list)
        rv_list.layoutManager = LinearLayoutManager(GlobalApplication.getContext())
        rv_list.addItemDecoration(DefaultSpaceItemDecoration(UIUtils.getDimens(GlobalApplication.getContext(), R.dimen.dp_10)))
        rv_list.adapter = coreSimpleListAdapter
        // The listener field is read at tap time, so a listener set after construction still
        // receives clicks; the row data is cast back to T.
        coreSimpleListAdapter?.setOnItemClickListener { adapter, _, position ->
            btnListener?.onItemClick(adapter.data[position] as T)
            dismiss()
        }
    }

    fun dismiss() {
        // Acts only when a dialog exists and is showing, so a call before show or a second call
        // does nothing.
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.dismiss()
        }
    }

    fun cancel() {
        if (alertDialog != null && alertDialog!!.isShowing) {
            alertDialog!!.cancel()
        }
    }

    override fun show(): AlertDialog {
        if (alertDialog == null) {
            alertDialog = create()
        }
        // Calling show again while the dialog is already visible does not show it a second time.
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
        // Runs on every call, after the window exists, so the layout's own background shows
        // through.
        alertDialog?.window?.setBackgroundDrawableResource(R.drawable.transparent)
        return alertDialog!!
    }

    /**
     * 处理点击事件消失
     */
    fun dealDismissOwn() = this.run {
        dealDismissByUser = true
        this@SimpleListChoseDialog
    }

    interface OnItemClickListener<T> {
        /**
         * 选择某一项
         */
        fun onItemClick(item: T)
    }


    class CoreSimpleListAdapter<T>(layoutResId: Int) : BaseQuickAdapter<T, BaseViewHolder>(layoutResId, null) {
        override fun convert(baseViewHolder: BaseViewHolder, item: T) {
            val view = baseViewHolder.getView<TextView>(R.id.tv_item)
            if (item is CustBean) {
                val custBean = item
                // A phone of "123" for the name "Ann" gives "Ann-123", while a null or empty phone
                // gives just "Ann".
                if (custBean.phone == null || custBean.phone!!.isEmpty()) {
                    view.text = custBean.name
                } else {
                    view.text = custBean.name + "-" + custBean.phone
                }
            } else if (item is ExpressDataItem) {
                view.text = item.shipperCompany
            } else if (item is PrintTypeData) {
                view.text = item.name
            } else if (item is YunPrintTemplateData) {
                view.text = item.templateName
            } else if (item is String) {
                view.text = item
            }
        }

    }
}
