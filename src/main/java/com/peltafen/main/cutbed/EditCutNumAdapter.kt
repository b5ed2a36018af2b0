/*
 * Renders one editable row per PackageBean, showing its package number and a count that the user
 * may be able to change. convert decides per row whether the delete icon and batch-edit label show
 * and whether the count is a read-only TextView or an EditText, then attaches a fresh text
 * watcher. The watcher writes the parsed count back into the bound item and calls listener. For
 * items marked as printed, it first asks for confirmation in a dialog. Clicks on the delete icon
 * and batch-edit label are registered as child clicks for the adapter's owner to handle.
 */
package com.peltafen.main.cutbed

import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.PackageBean
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.MpsUtils

class EditCutNumAdapter(
    val type: Int,
    var listener: () -> Unit
) : BaseQuickAdapter<PackageBean, BaseViewHolder>(R.layout.item_edit_cut_num) {

    /**
     * Only read by the watcher: a gap of 500 to 1000 ms since this time shows the confirm dialog
     * at once, and any other gap delays it.
     */
    var lastSearchTime: Long = 0
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter. One instance is shared by all rows.
     */
    var handler = Handler()

    override fun convert(helper: BaseViewHolder, item: PackageBean) {

        helper.addOnClickListener(R.id.iv_delete)
            .addOnClickListener(R.id.tv_batch_edit)

        //不是扫描的数据
        if (item.scanReport != "1") {
            // BaseViewHolder.setGone(id, false) means GONE. So the delete icon shows only for
            // unscanned items with an empty or null id when type is not 2.
            if (!item.id.isNullOrEmpty() || type == 2) {
                helper.setGone(R.id.iv_delete, false)
            } else {
                helper.setGone(R.id.iv_delete, true)
            }
        } else {
            helper.setGone(R.id.iv_delete, false)
        }


        // setVisible(false) leaves the label INVISIBLE, so row height stays the same. Only the
        // first row shows it, and only when type is 0.
        if (helper.adapterPosition == 0 && type == 0) {
            helper.setVisible(R.id.tv_batch_edit, true)
        } else {
            helper.setVisible(R.id.tv_batch_edit, false)
        }

        helper.setText(R.id.tv_package, item.packageNumber)

        val et: EditText = helper.getView(R.id.et_num)

        // Recycled views keep the watcher from their previous bind in the tag. Without removing
        // it, edits would also write into the old item and fire listener once per stale watcher.
        if (et.tag is SimpleTextWatcher) {
            val simpleTextWatcher = et.tag as SimpleTextWatcher
            et.removeTextChangedListener(simpleTextWatcher)
        }

        // For type 2 the count is read-only. It shows in tv_num with 40dp side padding, and the
        // EditText and both action views are hidden.
        if (type == 2) {
            helper.setGone(R.id.tv_batch_edit, false)
            helper.setGone(R.id.iv_delete, false)

            val tvPackage = helper.getView<TextView>(R.id.tv_package)
            tvPackage.setPadding(UIUtils.dip2px(mContext, 40), 0, 0, 0)
            tvPackage.gravity = Gravity.CENTER_VERTICAL

            val tvNum = helper.getView<TextView>(R.id.tv_num)
            tvNum.setPadding(0, 0, UIUtils.dip2px(mContext, 40), 0)
            tvNum.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL

            helper.setGone(R.id.tv_num, true)
            helper.setGone(R.id.et_num, false)

            tvNum.background = null
            tvNum.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))

            helper.setText(R.id.tv_num, MpsUtils.toString(item.num))
        } else {

            // A scanned item also gets a read-only count. Tapping it only shows a toast and does
            // not change item.num.
            if (TextUtils.equals(item.scanReport, "1")) {
                helper.setGone(R.id.tv_num, true)
                helper.setGone(R.id.et_num, false)

                helper.setText(R.id.tv_num, MpsUtils.toString(item.num))

                helper.getView<TextView>(R.id.tv_num).setOnClickListener {
                    ToastUtils.showToast("包号${item.packageNumber}已扫码，不支持修改裁床数")
                }

            } else {
                helper.setGone(R.id.tv_num, false)
                helper.setGone(R.id.et_num, true)

                // This text is set before the new watcher is added below, so filling the field
                // does not count as an edit.
                et.setText(MpsUtils.toString(item.num))
            }
        }


        val watcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val str = s.toString().trim()

                // Printed items need confirmation. The first change after isChange is false only
                // sets the flag and returns without saving.
                if (TextUtils.equals(item.print, "1")) {
                    if (!item.isChange) {
                        item.isChange = true
                        return
                    } else {
                        // Other gaps debounce instead. Pending posts on the shared handler are
                        // cleared, and one dialog shows 500 ms after the last keystroke, using
                        // that keystroke's text.
                        val time = System.currentTimeMillis() - lastSearchTime
                        if (time < 1000 && time > 500) {
                            PSMsgDialog(mContext)
                                .setTitle("温馨提示")
                                .setMsg("包号${item.packageNumber}的码已打印，请确认是否修改数量")
                                .setLeft("取消修改")
                                .setRight("确认修改")
                                .setBtnOkListener_2(object : BtnMsgOkListener {
                                    override fun onBtnCancelClick() {
                                        // Clearing isChange before the setText below means the
                                        // restore makes the watcher just set the flag back to
                                        // true, so no new dialog opens. For example, with num 5,
                                        // the user types 8 and cancels: the field shows 5 again
                                        // and item.num stays 5.
                                        item.isChange = false
                                        et.setText(MpsUtils.toString(item.num))
                                        et.setSelection(et.text.length)
                                    }

                                    override fun onBtnOkClick() {
                                        item.num = MpsUtils.toInt(str)
                                        listener.invoke()
                                    }
                                }).setCancelable(false).show()
                        } else {
                            handler.removeCallbacksAndMessages(null)
                            handler.postDelayed({
                                PSMsgDialog(mContext)
                                    .setTitle("温馨提示")
                                    .setMsg("包号${item.packageNumber}的码已打印，请确认是否修改数量")
                                    .setLeft("取消修改")
                                    .setRight("确认修改")
                                    .setBtnOkListener_2(object : BtnMsgOkListener {
                                        override fun onBtnCancelClick() {
                                            item.isChange = false
                                            et.setText(MpsUtils.toString(item.num))
                                            et.setSelection(et.text.length)
                                        }

                                        override fun onBtnOkClick() {
                                            item.num = MpsUtils.toInt(str)
                                            listener.invoke()
                                        }
                                    }).setCancelable(false).show()
                            }, 500)
                        }
                    }
                } else {
                    // Unprinted items save on every change. MpsUtils.toInt parses the trimmed
                    // text, and listener runs each time.
                    item.num = MpsUtils.toInt(str)
                    listener.invoke()
                }
            }
        }

        et.addTextChangedListener(watcher)

        // Kept so the next bind of this view can find and remove this watcher.
        et.tag = watcher
    }
}
