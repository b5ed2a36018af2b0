/*
 * Shows a draggable app-level floating button, tagged floatTag, that opens TaskCenterActivity when
 * tapped. initEasyFloat must run with the Application before any show(). show() first settles
 * overlay permission through the three-state hasPermission. The first call only runs
 * checkPermission, which either records true and calls show() again or waits for the user's answer
 * in a dialog. dismiss() removes the window by the same tag.
 */
package com.peltafen.main.task_center

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.Gravity
import android.view.View

import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.permission.PermissionUtils
import com.peltafen.main.R
import com.peltafen.main.client.detail.BillExportActivity
import com.peltafen.main.client.detail.BillExportPDFActivity
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog

/**
 * 任务中心的悬浮窗
 */
class TaskCenterFloatDialog(private val act: Activity) {

    /**
     * null means not yet checked, false means the user cancelled the prompt, and true lets show()
     * create the window. The value lives only as long as this object.
     */
    private var hasPermission: Boolean? = null
    /**
     * Reflects only this object's own show() and dismiss() calls; show() queries EasyFloat by tag
     * instead of reading it.
     */
    private var isShow = false

    private val floatTag = "TaskCenterFloatDialog"

    /**
     * 悬浮窗是否存在
     */
    fun isShow(): Boolean {
        return isShow
    }

    /**
     * 初始化悬浮窗
     */
    companion object {
        fun initEasyFloat(application: Application) {
            EasyFloat.init(application)
        }
    }

    /**
     * 展示
     */
    fun show() {
        when (hasPermission) {
            // 尚未检查权限
            null -> {
                checkPermission()
                return
            }
            // 用户拒绝开启权限
            false -> {
                return
            }
            else -> {

            }
        }

        // Checking by tag stops a second window from being created while one with this tag is
        // already showing.
        if (EasyFloat.appFloatIsShow(floatTag)) {
            return
        }
        // The float sits on the right edge, 200 px from the vertical centre, keeps wrap-content
        // size and can be dragged. It is shown only while the app is in the foreground. Activities
        // passed to setFilter keep it hidden while they are in front. Class.forName resolves the
        // named ones at run time and throws ClassNotFoundException if any is absent.
        EasyFloat.with(act)
            .setLayout(R.layout.dialog_float_task_center) { float ->
                float.findViewById<View?>(R.id.ll_all)?.setOnClickListener {
                    act.startActivity(Intent(act, TaskCenterActivity::class.java))
                }
            }
            .setTag(floatTag)
            .setShowPattern(ShowPattern.FOREGROUND)
            .setSidePattern(SidePattern.RIGHT)
            .setDragEnable(true)
            .setGravity(Gravity.END or Gravity.CENTER, 0, 200)
            .setMatchParent(false, false)
            .setAnimator(DefaultAnimator())
            .setFilter(
                TaskCenterActivity::class.java,

                BillExportActivity::class.java,
                BillExportPDFActivity::class.java,
                Class.forName("com.syvolio.factory.CrashActivity"),

                Class.forName("com.peltafen.main.WelcomeActivity"),

                Class.forName("com.peltafen.login.login.LoginActivity"),
                Class.forName("com.peltafen.login.login.PhoneBindActivity"),
                Class.forName("com.peltafen.login.register.LoginRegisterActivity"),
                Class.forName("com.peltafen.login.modify.ModifyPwdActivity"),
                Class.forName("com.peltafen.login.login.SelectLoginShopActivity"),
                Class.forName("com.peltafen.login.login.CancelAccountActivity"),
                Class.forName("com.peltafen.login.login.CancelAccountFinalActivity"),

                Class.forName("com.syvolio.factory.wxapi.WXEntryActivity"),
            )
            .show()
        // The early returns above leave this flag unchanged.
        isShow = true
    }

    /**
     * 检查权限
     */
    private fun checkPermission() {
        if (!PermissionUtils.checkPermission(act)) {
            PSMsgDialog(act)
                .setTitle("权限申请")
                .setMsg("为确保任务中心功能的正常使用，您需要手动开启本应用的悬浮窗权限")
                .setRight("前往开启")
                .setBtnOkListener_2(object : BtnMsgOkListener {
                    override fun onBtnOkClick() {
                        // Confirming records true without checking the permission again, then
                        // re-enters show().
                        hasPermission = true
                        show()
                    }

                    override fun onBtnCancelClick() {
                        // hasPermission is never reset to null, so after cancelling, every later
                        // show() on this instance returns at once.
                        hasPermission = false
                    }
                })
                .show()
        } else {
            hasPermission = true
            show()
        }
    }

    /**
     * 隐藏
     */
    fun dismiss() {
        EasyFloat.dismissAppFloat(floatTag)
        isShow = false
    }
}
