/*
 * Wraps the item list of AlertDialog.Builder; the position handed to onItemClick is an index into
 * items.
 */
package com.peltafen.common.view.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context

/** 菜单选择框：列出 items，点击一项后关闭并回调其位置 */
object MenuDialog {
    fun createDialog(context: Context, title: String?, items: Array<String>, onItemClick: (Int) -> Unit): Dialog =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setItems(items) { dialog, which ->
                dialog.dismiss()
                onItemClick(which)
            }
            .create()
}
