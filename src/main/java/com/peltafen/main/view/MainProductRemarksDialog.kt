/*
 * Builder-based remark dialog. The constructor inflates the view and pre-fills the given remark.
 * For a non-empty storageId, it also loads that warehouse's previously used remarks into a list.
 * Tapping a list row copies that remark into the field with the cursor at the end. OK trims the
 * text, calls both listener methods in turn and dismisses. The AlertDialog is created on the first
 * show and reused on later calls.
 */
package com.peltafen.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.syvolio.core.data.GoodsRemark
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView

/**
 * 商品备注：输入备注，或从该仓库用过的商品备注中选一条
 */
class MainProductRemarksDialog @SuppressLint("InflateParams") constructor(
    context: Context, private val storageId: String?, remark: String?
) : AlertDialog.Builder(context), View.OnClickListener {
    private var btnOkListener: BtnRemarksListener? = null
    private var alertDialog: AlertDialog? = null
    /**
     * Declared above init, so these exist when init runs: property initializers and init blocks
     * run in source order.
     */
    private val mView: View = View.inflate(context, R.layout.dialog_main_product_remarks, null)
    private val et_data: EditText = mView.findViewById(R.id.et_data)
    private val mAdapter = RemarksAdapter()

    init {
        setView(mView)
        mView.findViewById<View>(R.id.btn_left).setOnClickListener(this)
        mView.findViewById<View>(R.id.btn_ok).setOnClickListener(this)
        val rv_remarks: RecyclerView = mView.findViewById(R.id.rv_remarks)
        et_data.setText(remark ?: "")
        rv_remarks.layoutManager = LinearLayoutManager(context)
        rv_remarks.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            et_data.setText(mAdapter.data[position].remark)
            et_data.setSelection(et_data.text.length)
        }
        requestRemarks()
    }

    private fun requestRemarks() {
        // With no storage id there is nothing to query, so the list stays empty.
        if (storageId.isNullOrEmpty()) return
        val body = HashMap<String, Any>()
        body["storageId"] = storageId
        // A failed request is ignored, leaving the list empty with no message.
        MyRetrofit.create.getGoodsRemark(body).compose(RxSchedulers.compose()).subscribe({
            mAdapter.setNewData(it.list)
        }, {})
    }

    /**
     * Returns this so the call can be chained on the builder.
     */
    fun setBtnOkListener_2(btnOkListener: BtnRemarksListener): MainProductRemarksDialog {
        this.btnOkListener = btnOkListener
        return this
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // alertDialog stays null until show has run, so these clicks act only on a dialog that
            // has been created.
            R.id.btn_left -> alertDialog?.dismiss()
            R.id.btn_ok -> {
                val remark = et_data.text.toString().trim()
                btnOkListener?.onBtnOkClick(remark)
                // Both callbacks get the same trimmed text; either can keep the interface's empty
                // default.
                btnOkListener?.onAddButtonClick(remark)
                alertDialog?.dismiss()
            }
        }
    }

    override fun show(): AlertDialog {
        if (alertDialog == null) {
            // Built once; later show calls reopen the same dialog, and the field keeps whatever
            // text it had.
            alertDialog = create()
        }
        alertDialog!!.show()
        return alertDialog!!
    }

    /**
     * Both methods have empty default bodies, so implementers override only the one they need.
     */
    interface BtnRemarksListener {
        fun onBtnOkClick(remark: String?) {}
        fun onAddButtonClick(et_data: String) {}
    }

    class RemarksAdapter : BaseQuickAdapter<GoodsRemark, BaseViewHolder>(R.layout.core_item_simple_list, null) {
        override fun convert(helper: BaseViewHolder, item: GoodsRemark) {
            helper.setText(R.id.tv_item, item.remark)
        }
    }
}
