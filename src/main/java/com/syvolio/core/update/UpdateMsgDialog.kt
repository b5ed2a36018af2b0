/*
 * Fills an inflated layout with the version and notes of an update record and shows it in a
 * dialog. Both buttons close the dialog first, and the update button passes the download URL on to
 * the download dialog.
 */
package com.syvolio.core.update

import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.syvolio.core.R
import com.syvolio.core.data.UpdataBean

/**
 * 版本更新提示：显示新版本的说明，“立即更新”由 [UpdateManager] 下载并安装；
 * 非强制更新（forceUpdate != 1）时可“暂不更新”，此时（及取消下载时）回调 [onDismissOrSkip]。
 */
class UpdateMsgDialog(private val activity: Activity, private val onDismissOrSkip: (() -> Unit)? = null) {
    private val mView = View.inflate(activity, R.layout.dialog_message_updata, null)
    /**
     * The dialog is not cancelable, so back presses and outside taps do not close it; only the
     * buttons do.
     */
    private val dialog = AlertDialog.Builder(activity).setView(mView).setCancelable(false).create()
    private var updataBean = UpdataBean()

    /**
     * The flag is read at each use, so it follows the record passed to initDialog, or the default
     * record before that call.
     */
    private val isForce get() = updataBean.forceUpdate == 1

    fun initDialog(updataBean: UpdataBean): UpdateMsgDialog {
        this.updataBean = updataBean
        mView.findViewById<TextView>(R.id.tv_title).text = "发现新版本 ${updataBean.appVersion}"
        // Newlines become <br>, because HTML parsing would otherwise fold them into spaces.
        mView.findViewById<TextView>(R.id.tv_msg).text = Html.fromHtml(updataBean.releaseNotes.replace("\n", "<br>"))
        val btnCancel = mView.findViewById<TextView>(R.id.btn_cancel)
        btnCancel.visibility = if (isForce) View.GONE else View.VISIBLE
        btnCancel.setOnClickListener {
            dialog.dismiss()
            onDismissOrSkip?.invoke()
        }
        mView.findViewById<TextView>(R.id.btn_ok).setOnClickListener {
            dialog.dismiss()
            UpdateManager(activity).showDownloadDialog(updataBean.downloadUrl) {
                // 取消下载：强制更新时回到提示框，否则同“暂不更新”
                if (isForce) showDialog() else onDismissOrSkip?.invoke()
            }
        }
        return this
    }

    fun showDialog() {
        // A finishing activity or an already showing dialog is skipped, so a second call cannot
        // stack windows.
        if (!activity.isFinishing && !dialog.isShowing) {
            dialog.show()
            dialog.window?.setBackgroundDrawableResource(R.drawable.transparent)
        }
    }
}
