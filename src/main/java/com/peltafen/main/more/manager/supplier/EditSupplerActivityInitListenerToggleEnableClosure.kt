/*
 * OK handler for the enable toggle. In edit mode it sends the change through the activity's
 * request. Otherwise it only flips the local flag and relabels the button.
 */
package com.peltafen.main.more.manager.supplier

import android.widget.TextView
import com.peltafen.main.R
import com.syvolio.core.dialog.BtnMsgOkListener

/**
 * @Description : 修改启用禁用
 */
class EditSupplerActivityInitListenerToggleEnableClosure(private val activity: EditSupplerActivity): BtnMsgOkListener{

    override fun onBtnOkClick() {
        if (activity.isEdit) {
            activity.requestSuppliersEnable()
        }else{
            activity.isEnable = !activity.isEnable
            // The label names the opposite of the current state, so the button always offers the
            // next action.
            if (activity.isEnable) {
                activity.findViewById<TextView>(R.id.tv_stop).text = "停用"
            }else {
                activity.findViewById<TextView>(R.id.tv_stop).text = "启用"
            }
        }
    }

    override fun onBtnCancelClick() {

    }
}
