/*
 * OK handler for the default toggle. In edit mode it sends the change through the activity's
 * request. Otherwise it only flips the local flag and relabels the button.
 */
package com.peltafen.main.more.manager.supplier

import android.widget.TextView
import com.peltafen.main.R
import com.syvolio.core.dialog.BtnMsgOkListener

/**
 * @Description : 设置默认
 */
class EditSupplerActivityInitListenerSetDefaultClosure(private val activity: EditSupplerActivity): BtnMsgOkListener{

    override fun onBtnOkClick() {
        if (activity.isEdit){
            activity.requestSetDefalut()
        }else{
            activity.isDefault = !activity.isDefault
            // The label names the action the next tap would take, so it flips along with the flag.
            if (activity.isDefault) {
                activity.findViewById<TextView>(R.id.tv_set_default).text = "取消默认"
            }else {
                activity.findViewById<TextView>(R.id.tv_set_default).text = "设为默认"
            }
        }
    }

    override fun onBtnCancelClick() {

    }
}
