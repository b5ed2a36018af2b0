/*
 * Dialog listener that writes the entered initial balance into the form field and parses it into
 * the activity's initBalance as a double.
 */
package com.peltafen.main.more.manager.supplier

import com.peltafen.main.R
import com.peltafen.res.MenuTextView
import com.syvolio.core.dialog.PSEditLeftRightDialog

/**
 * @Description : 初始化账款点击
 */
class EditSupplerActivityInitListenerInitialAccountsClosure(private val activity: EditSupplerActivity): PSEditLeftRightDialog.BtnListener{

    override fun onBtnOkClick(data: String) {
        activity.findViewById<MenuTextView>(R.id.et_initial_accounts).text = data
        activity.initBalance = data.toDouble()
    }
}
