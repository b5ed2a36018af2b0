/*
 * Builds an expiry reminder dialog that shows the remaining days and a contact phone number, which
 * the user can copy to the clipboard. The constructor attaches the inflated view and wires the two
 * clicks. setText fills the labels and stores the phone. show creates a single AlertDialog on
 * first use and reuses it; dismiss and cancel act only on that instance while it is showing.
 */
package com.syvolio.core.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.R
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.dialog_expire_tips.*

/**
 * 过期提醒弹窗
 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class ExpireTipsDialog(context: Context) : AlertDialog.Builder(context), LayoutContainer {

    // Inflated with no parent so setView can take it, and containerView returns this same instance
    // for the synthetic view lookups.
    private val mView: View = View.inflate(context, R.layout.dialog_expire_tips, null)
    // Stays null until the first show, so dismiss and cancel do nothing before then.
    private var alertDialog: AlertDialog? = null

    init {
        setView(mView)
        btn_ok.setOnClickListener {
            dismiss()
        }
        // Copies whatever phone holds at tap time, so the copied text is empty unless setText ran
        // first.
        tv_title2.setOnClickListener {
            val clipboardManager: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", phone))
            ToastUtils.showToast("复制成功")
        }
    }

    override val containerView: View
        get() = mView

    // Held apart from the label so only the number, not the surrounding sentence, reaches the
    // clipboard.
    var phone: String = ""

    fun setText(days: Int? = null, managerPhone: String? = ""): ExpireTipsDialog {

        // The days value is placed inside a font tag, so for days = 3 only the 3 is coloured
        // within the sentence.
        tv_title.text = Html.fromHtml("账号将于 <font color='#7468F2'>${days}</font> 天后到期")
        // A null managerPhone is stored as an empty string, so the clipboard always gets a
        // non-null value.
        phone = managerPhone ?: ""
        tv_title2.text = "续费请联系专属客服 $managerPhone"

        return this
    }

    fun dismiss() {
        if ((alertDialog?.isShowing) == true) {
            alertDialog?.dismiss()
        }
    }

    fun cancel() {
        if ((alertDialog?.isShowing) == true) {
            alertDialog?.cancel()
        }
    }

    // create runs once; later calls reuse the same dialog, and the transparent window background
    // is set again after each show.
    override fun show(): AlertDialog {
        if (alertDialog == null) {
            alertDialog = create()
        }

        if (!(alertDialog?.isShowing == true)) {
            alertDialog?.show()
        }
        alertDialog?.window?.setBackgroundDrawableResource(R.drawable.transparent)
        return alertDialog as AlertDialog
    }
}
