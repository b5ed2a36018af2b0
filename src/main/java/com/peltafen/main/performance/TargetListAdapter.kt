/*
 * Binds each TargetBean to one item_target row, copying its name, full mark and score strings into
 * three TextViews; the bean's id is never shown.
 */
package com.peltafen.main.performance

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.TargetBean

class TargetListAdapter : BaseQuickAdapter<TargetBean, BaseViewHolder>(R.layout.item_target, null) {
    /**
     * BaseQuickAdapter calls this for each bound row; the strings are assigned unformatted.
     */
    override fun convert(helper: BaseViewHolder, bean: TargetBean) {
        val name = helper.getView<TextView>(R.id.tv_name)
        val fullmark = helper.getView<TextView>(R.id.tv_fullmark)
        val score = helper.getView<TextView>(R.id.tv_score)
        name.text = bean.name
        fullmark.text = bean.fullmark
        score.text = bean.score
    }
}
