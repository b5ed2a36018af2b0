/*
 * Binds each ReportDetail row to a color/size label, a qualified-count field and an actual-count
 * field that is either editable or a read-only text, depending on reportWay. On the first bind of
 * an item object, both counts are seeded from reportNum, and later binds keep the user's edits.
 * Text watchers write edits back to the item and keep the qualified count no greater than the
 * actual count. Because row views are recycled, each EditText keeps its current watcher in its tag
 * so the old row's watcher can be removed first.
 */
package com.peltafen.main.worksheek

import android.text.Editable
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.ReportDetail
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.utils.MpsUtils
import java.util.Collections
import java.util.IdentityHashMap

/**
 * 编辑数量
 */
class WorkReportEditAdapter(var reportWay: Int? = 1) :
    BaseQuickAdapter<ReportDetail, BaseViewHolder>(R.layout.item_work_report_edit) {
    /**
     * Matched by identity rather than equals, so each object is seeded once even if equal to
     * another; never cleared, so new objects in fresh data are seeded again.
     */
    private val initializedItems: MutableSet<ReportDetail> =
        Collections.newSetFromMap(IdentityHashMap<ReportDetail, Boolean>())

    override fun convert(helper: BaseViewHolder, item: ReportDetail) {
        helper.setText(R.id.tv_size_color,"${item.color}/${item.size}")
        val editQualifiedNum: EditText = helper.getView(R.id.tv_qualified_num)
        val editRealNum: EditText = helper.getView(R.id.et_real_num)

        // Removing the old watcher before the setText calls keeps this row's text from being
        // written into the previously bound item.
        if (editQualifiedNum.getTag() is SimpleTextWatcher) {
            val textWatcher = editQualifiedNum.getTag() as SimpleTextWatcher
            editQualifiedNum.removeTextChangedListener(textWatcher)
        }
        if (editRealNum.getTag() is SimpleTextWatcher) {
            val watcher = editRealNum.getTag() as SimpleTextWatcher
            editRealNum.removeTextChangedListener(watcher)
        }

        val firstBind = initializedItems.add(item)
        if (firstBind) {
            item.verifyNum = item.reportNum
        }
        helper.setText(R.id.tv_qualified_num,item.verifyNum.toString())
        val textWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val trim = s.toString().trim()
                if (!TextUtils.isEmpty(trim)) {
                    // Unparsable or overflowing text counts as Int.MAX_VALUE and is rejected; e.g.
                    // realityNum 5, typing 7 resets the field to "5", which re-fires this watcher
                    // and stores 5.
                    if ((trim.toIntOrNull() ?: Int.MAX_VALUE) > item.realityNum) {
                        ToastUtils.showToast("合格数不能大于实际数")
                        editQualifiedNum.setText(item.realityNum.toString())
                        return
                    }
                    item.verifyNum = MpsUtils.toInt(trim)
                } else {
                    // An empty field counts as 0.
                    item.verifyNum = 0
                }
            }
        }
        editQualifiedNum.addTextChangedListener(textWatcher)
        editQualifiedNum.setTag(textWatcher)

        if (firstBind) {
            item.realityNum = item.reportNum
        }
        // A null reportWay also takes this editable branch.
        if (reportWay != 1) {
            helper.setGone(R.id.tv_real_num, false)
            helper.setGone(R.id.et_real_num, true)
            // Set while neither watcher is attached, so rebinding does not fire them.
            helper.setText(R.id.et_real_num,item.realityNum.toString())
        } else {
            helper.setGone(R.id.tv_real_num, true)
            helper.setGone(R.id.et_real_num, false)
            helper.setText(R.id.tv_real_num,item.realityNum.toString())
            helper.getView<TextView>(R.id.tv_real_num).setOnClickListener {
                ToastUtils.showToast("扫码报工不支持修改实际数量，以扫码报工数量为准")
            }
        }
        val watcher: SimpleTextWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                item.realityNum =
                    s.toString().trim().toIntOrNull() ?: 0
                if (item.verifyNum > item.realityNum) {
                    ToastUtils.showToast("合格数不能大于实际数")
                    item.verifyNum = item.realityNum;
                    // This setText fires the qualified-count watcher, which sees a value equal to
                    // realityNum and accepts it.
                    editQualifiedNum.setText(item.verifyNum.toString())
                }
            }
        }
        editRealNum.addTextChangedListener(watcher)
        editRealNum.setTag(watcher)
    }

}
