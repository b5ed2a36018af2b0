/*
 * The builder stays null until initDialog runs. Before that, setTitle and initAdapter do nothing,
 * and showDialog leaves the dialog null, so dismiss has nothing to close.
 */
package com.syvolio.core.dialog.choice

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * 单选列表弹窗：initDialog() → setTitle() → initAdapter(数据, 显示名, 是否选中, 选中回调) → showDialog()；
 * 点一项即关闭并回调 (位置, 该项)。
 */
class BaseSingleChoiceDialog(private val context: Context) {
    private var builder: AlertDialog.Builder? = null
    private var dialog: AlertDialog? = null

    fun initDialog(): BaseSingleChoiceDialog {
        builder = AlertDialog.Builder(context)
        return this
    }

    fun setTitle(title: String?): BaseSingleChoiceDialog {
        builder?.setTitle(title)
        return this
    }

    fun <T> initAdapter(
        data: List<T>,
        name: (T) -> String?,
        isChecked: (T) -> Boolean,
        onChose: (Int, T) -> Unit
    ): BaseSingleChoiceDialog {
        val names = data.map { name(it) ?: "" }.toTypedArray()
        // The preselected row is the first item for which isChecked returns true. If no item
        // matches, indexOfFirst gives -1 and no row is marked. A null name shows as an empty row.
        builder?.setSingleChoiceItems(names, data.indexOfFirst(isChecked)) { d, which ->
            d.dismiss()
            onChose(which, data[which])
        }
        return this
    }

    fun showDialog() {
        dialog = builder?.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
