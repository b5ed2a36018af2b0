/*
 * Shows a full-screen form that adds or edits a POS device and returns it to the caller as a
 * PosConfig built from the chosen shop, model, device code and switch. showDialog shows the
 * dialog, and initView then looks up the widgets and creates the shop adapter. Before showDialog
 * those fields and storeAdapter are null, so setShopData and setCode only take effect after it has
 * run. Both spinners hold a placeholder at index 0, which the confirm handler treats as nothing
 * chosen.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.main.data.PosConfig
import com.peltafen.main.data.PosType
import com.peltafen.main.more.posmanager.PosConfigActivity
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.ShopBean

/**
 * pos机配置弹窗
 */
class PosConfigDialog(context: Context) : AlertDialog(context) {
    private var mContext: Context = context
    var sp_store: Spinner? = null
    var sp_type: Spinner? = null
    var et_code: EditText? = null
    var tv_switch: Switch? = null
    var iv_scan: ImageView? = null
    /**
     * Index 0 is the placeholder with an empty type. setShopData matches a saved deviceType
     * against this list to restore the model.
     */
    val typeData =
        arrayListOf(PosType("", "请选择"), PosType("1", "浙江农信"))

    fun showDialog(type: Int, bean: PosConfig?, listener: ((Int, PosConfig) -> Unit)?) {
        val view = View.inflate(mContext, R.layout.dialog_pos_config, null)
        setView(view)
        setCancelable(true)

        window?.setBackgroundDrawable(
            ColorDrawable(
                UIUtils.getColor(
                    GlobalApplication.getContext(),
                    R.color.color_00000000
                )
            )
        )
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        show()

        initView(view, type, bean, listener)
    }

    private fun initView(
        view: View,
        type: Int,
        bean: PosConfig?,
        listener: ((Int, PosConfig) -> Unit)?
    ) {
        sp_store = view.findViewById(R.id.sp_store)
        sp_type = view.findViewById(R.id.sp_type)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        et_code = view.findViewById(R.id.et_code)
        tv_switch = view.findViewById(R.id.tv_switch)
        iv_scan = view.findViewById(R.id.iv_scan)

        // Only PosConfigActivity.TYPE_ADD gives the add title, and any other value gives the edit
        // title.
        tvTitle.text = if (type == PosConfigActivity.TYPE_ADD) "添加POS机" else "编辑POS机"
        // Starts empty. setShopData later fills it with the placeholder followed by the shops.
        storeAdapter = ChangeIntegralStoreAdapter(mContext, arrayListOf())
        sp_store?.adapter = storeAdapter
        sp_type?.adapter = PosTypeAdapter(mContext, typeData)

        tvCancel.setOnClickListener {
            dismiss()
        }
        tvConfirm.setOnClickListener {
            // The checks run in order: store, then model, then code. The first one that fails
            // shows its toast and keeps the dialog open.
            if (sp_store?.selectedItemPosition == 0) {
                ToastUtils.showToast("请选择店铺")
                return@setOnClickListener
            }
            if (sp_type?.selectedItemPosition == 0) {
                ToastUtils.showToast("请选择POS型号")
                return@setOnClickListener
            }
            if (et_code?.text.toString().isBlank()) {
                ToastUtils.showToast("请输入POS机器码")
                return@setOnClickListener
            }
            // A new device has no bean, so its id is sent as an empty string. The code is trimmed
            // here, and the blank check above has already rejected input made only of whitespace.
            val posConfig = PosConfig(
                et_code?.text.toString().trim(),
                (sp_type?.selectedItem as PosType).type,
                tv_switch?.isChecked ?: false,
                bean?.id ?: "",
                storeId = (sp_store?.selectedItem as ShopBean).id ?: ""
            )
            // The listener gets the type unchanged, so the caller can tell an add from an edit.
            listener?.invoke(type, posConfig)
            dismiss()
        }
    }

    fun setCode(code: String?) {
        et_code?.setText(code)
    }


    /**
     * 初始化店铺
     */
    var storeAdapter: ChangeIntegralStoreAdapter? = null

    fun setShopData(list: ArrayList<ShopBean>?, bean: PosConfig?) {
        val storeData = arrayListOf<ShopBean>()
        val shopBean = ShopBean()
        shopBean.storeName = "请选择"
        storeData.add(0, shopBean)
        if (list != null) {
            storeData.addAll(list)
        }
        storeAdapter?.setNewData(storeData)
        // When editing, this restores the code, the switch, the shop and the model. Example: with
        // two shops in list, the second shop sits at spinner index 2, because the placeholder
        // takes index 0.
        if (bean != null) {
            et_code?.setText(bean.deviceNo)
            tv_switch?.isChecked = bean.directFlag
            storeData.forEachIndexed { index, shopBean ->
                if (shopBean.id == bean.storeId) {
                    sp_store?.setSelection(index)
                }
            }
            typeData.forEachIndexed { index, posType ->
                if (posType.type==bean.deviceType){
                    sp_type?.setSelection(index)

                }
            }
        }
    }
}
