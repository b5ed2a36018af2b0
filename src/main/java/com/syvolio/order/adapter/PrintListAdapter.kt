/*
 * Binds one Bluetooth printer template card: print type, template text, size, copies, system or
 * custom origin, and the names of the checked stores. Here setGone(id, true) shows a view and
 * false hides it.
 */
package com.syvolio.order.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.data.BluetoothPrintData
import com.syvolio.order.R

/**
 * desc： 蓝牙打印机模板Adapter
 */
class PrintListAdapter : BaseQuickAdapter<BluetoothPrintData, BaseViewHolder>(R.layout.item_bluetooth_template, null) {

    override fun convert(baseViewHolder: BaseViewHolder, item: BluetoothPrintData) {
        val helper = baseViewHolder
        helper.setText(R.id.tv_typeN, "打印类型：")
        helper.setVisible(R.id.tv_templateN, true)
        helper.setVisible(R.id.tv_template, true)
        helper.setText(R.id.tv_template, item.templateTypeStr)
        val type = item.billType
        // billType 1 shows the receipt label and 2 shows the label text; the copies view set here
        // is shown or hidden again below from item.copies.
        if (type != null && type == 1) {
            //小票件数
            helper.setGone(R.id.tv_print_no, true)
            helper.setText(R.id.tv_type, "小票")
        } else if (type != null && type == 2) {
            //标签
            helper.setGone(R.id.tv_print_no, false)
            helper.setText(R.id.tv_type, "标签")
            // For label templates the template text set above is replaced: templateWayType 0 shows
            // content configuration, any other value shows custom style.
            if (item.templateWayType == 0) {
                helper.setText(R.id.tv_template, "内容选择配置")
            } else {
                helper.setText(R.id.tv_template, "自定义样式")
            }
        }
        helper.setText(R.id.tv_size, item.size)
        // A null copies value hides the copies row.
        if (item.copies == null) {
            //打印份数
            helper.setGone(R.id.tv_print_no, false)
        } else {
            helper.setGone(R.id.tv_print_no, true)
        }
        helper.setText(R.id.tv_print_no, "设置打印份数：" + item.copies)
        helper.setText(R.id.tv_edit, "编辑")
        helper.addOnClickListener(R.id.tv_print_no)
        helper.addOnClickListener(R.id.tv_edit)
        helper.addOnClickListener(R.id.tv_delete)

        // Type 1 (system default) hides delete; type 0 (custom) shows delete only when billType is
        // not 2. Other values leave these two views as the previous binding left them.
        val type1 = item.type
        if (type1 != null && type1 == 1) {
            helper.setText(R.id.tv_type_sys, "系统默认")
            helper.setGone(R.id.tv_delete, false)
        } else if (type1 != null && type1 == 0) {
            helper.setText(R.id.tv_type_sys, "自定义")
            if (type == null || type != 2) {
                helper.setGone(R.id.tv_delete, true)
            } else {
                helper.setGone(R.id.tv_delete, false)
            }
        }

        // Store views start hidden and are shown only when at least one store is checked.
        helper.setGone(R.id.tv_StoreN, false)
        helper.setGone(R.id.tv_Store, false)
        if (item.stores != null && item.stores!!.isNotEmpty()) {
            var storeName = ""
            for (list in item.stores!!) {
                if (list.checked) {
                    // Names are joined with 、; stores A checked, B unchecked, C checked give
                    // "A、C".
                    if (TextUtils.isEmpty(storeName)) {
                        storeName = list.name
                    } else {
                        storeName = "$storeName、${list.name}"
                    }
                }
            }
            if (!TextUtils.isEmpty(storeName)){
                helper.setGone(R.id.tv_StoreN, true)
                helper.setGone(R.id.tv_Store, true)
                helper.setText(R.id.tv_Store, storeName)
            }else{
                helper.setGone(R.id.tv_StoreN, false)
                helper.setGone(R.id.tv_Store, false)
            }

        }

    }

}
