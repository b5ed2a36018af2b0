/*
 * Builds a popup menu for the customer detail screen with a log entry and an enable/disable
 * toggle, and reports taps through one Int callback: 0 for the log, 1 for the toggle. The toggle's
 * label and its permission check both depend on customerIsEnable, which setChangeStatus keeps in
 * step with the text. The view is built in the initializer, so tv_change_open exists before
 * setChangeStatus can be called.
 */
package com.peltafen.main.client.detail

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.RolePermission
import com.syvolio.core.utils.MpsUtils

class CustomerDetailMenuPopWin : PopupWindow() {
    var customerIsEnable: Boolean = false
    var mylistener: ((Int) -> Unit)? = null

    fun setChoseListener(listener: ((Int) -> Unit)) {
        this.mylistener = listener
    }

    lateinit var tv_change_open: TextView

    private fun init() {
        val mMenuView: View =
            UIUtils.inflate(GlobalApplication.getContext(), R.layout.pop_customer_detail)
        width = UIUtils.dip2px(GlobalApplication.getContext(), 150)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        tv_change_open = mMenuView.findViewById(R.id.tv_change_open)
        setBackgroundDrawable(BitmapDrawable())
        isFocusable = true
        isOutsideTouchable = true
        contentView = mMenuView
        mMenuView.findViewById<TextView>(R.id.tv_log).setOnClickListener {
            mylistener?.invoke(0)
        }
        mMenuView.findViewById<TextView>(R.id.tv_change_open).setOnClickListener {
            // An enabled customer needs CUSTOMER_STOP to be disabled, and a disabled one needs
            // CUSTOMER_OPEN. Lacking the permission that applies shows a toast and skips the
            // callback.
            if (customerIsEnable && !MpsUtils.hasPermissionCheck(RolePermission.CUSTOMER_STOP) ||
                !customerIsEnable && !MpsUtils.hasPermissionCheck(RolePermission.CUSTOMER_OPEN)
            ) {
                ToastUtils.showToast("暂无此权限")
                return@setOnClickListener
            }
            mylistener?.invoke(1)
        }
    }

    /*设置窗口的背景透明度*/
    fun backgroundAlpha(context: Activity?, bgAlpha: Float) {
        // Dims the host activity window by setting its alpha. With a null activity, every step
        // does nothing.
        val lp: WindowManager.LayoutParams? = context?.getWindow()?.getAttributes()
        lp?.alpha = bgAlpha
        context?.getWindow()?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context?.getWindow()?.setAttributes(lp)
    }

    fun setChangeStatus(customerIsEnable: Boolean) {
        this.customerIsEnable = customerIsEnable
        tv_change_open.text = if (customerIsEnable) "禁用" else "取消禁用"
    }

    override fun dismiss() {
        super.dismiss()
    }

    init {
        init()
    }
}
