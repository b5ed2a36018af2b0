/*
 * Shows a full-screen dialog where the user picks a courier from a spinner and types a tracking
 * number, then passes both to a callback after validation. The spinner lists the shipperCompany of
 * each given item behind a prepended placeholder, so spinner positions are offset by one from the
 * item list. The chosen shipper code lives in a local variable that the spinner listener writes
 * and the confirm button reads. checkInfo validates that code and the typed number before it
 * dismisses the dialog and calls back.
 */
package com.syvolio.order.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.ExpressDataItem
import com.syvolio.order.R

class SelectExpressDialog(private val mContext: Context) : AlertDialog(mContext) {

    private var listener :((String,String) ->Unit) ?= null
    fun showDialog(it:List<ExpressDataItem>,listener:(String,String)->Unit){
        this.listener = listener
        val view = View.inflate(mContext, R.layout.dialog_select_express, null)
        setView(view)
        setCancelable(true)

        window?.setBackgroundDrawable(
            ColorDrawable(
                UIUtils.getColor(
                    GlobalApplication.context,
                    R.color.color_00000000
                )
            )
        )
        window?.setLayout(-1, -1)
        show()

        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tv_comfirm = view.findViewById<TextView>(R.id.tv_comfirm)
        val et_code = view.findViewById<EditText>(R.id.et_code)
        val spinner = view.findViewById<Spinner>(R.id.spinner)


        val courier = mutableListOf<String>()
        courier.addAll(it.map { it.shipperCompany })

        // The placeholder at index 0 shifts every company down by one, so spinner position p maps
        // to it[p - 1].
        courier.add(0,"请选择")
        // Empty means no company is chosen, and checkInfo rejects it.
        var shipperCode = ""
        val adapter = ArrayAdapter(mContext, android.R.layout.simple_spinner_item, courier)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        spinner.adapter = adapter
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            // Position 0 is the placeholder and clears the code. For example, position 2 picks
            // it[1].shipperCode.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // 在item被选择时回调
                if (position != 0) {
                    shipperCode = it[position - 1].shipperCode
                } else {
                    shipperCode = ""
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
                // 什么都没有选择时回调
            }
        }

        tv_cancel.setOnClickListener {
            dismiss()
        }

        // shipperCode is read at click time, so the latest spinner selection is the one validated.
        tv_comfirm.setOnClickListener {
            checkInfo(shipperCode,et_code,listener)
        }
    }

    /**
     * Each failed check shows a toast and returns, leaving the dialog open for correction.
     */
    private fun checkInfo(
        shipperCode: String,
        etCode: EditText?,
        listener: (String, String) -> Unit
    ) {

        if (TextUtils.isEmpty(shipperCode)){
            ToastUtils.showToast("请选择快递公司")
            return
        }

        // Trimmed, so input made only of whitespace counts as empty.
        val code = etCode?.text.toString().trim()
        if (TextUtils.isEmpty(code)){
            ToastUtils.showToast("请输入快递单号")
            return
        }

        // The dialog closes before the listener runs, and only when both checks pass.
        dismiss()
        listener(shipperCode,code)
    }
}
