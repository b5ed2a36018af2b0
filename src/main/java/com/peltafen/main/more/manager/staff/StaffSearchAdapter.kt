/*
 * Binds staff search results. It joins each record's name and phone with a bar and passes that
 * text, the current search string and a fixed colour to AppUtils.matcherSearchTitle.
 */
package com.peltafen.main.more.manager.staff

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.StaffBeanFactory
import com.peltafen.utils.utils.AppUtils

class StaffSearchAdapter : BaseQuickAdapter<StaffBeanFactory, BaseViewHolder>(R.layout.item_staff_search) {

    private var searchStr = ""

    /**
     * Only stores the string. Rows already on screen keep the old one until they are bound again.
     */
    fun setSearchStr(searchStr: String) {
        this.searchStr = searchStr
    }

    override fun convert(holder: BaseViewHolder, bean: StaffBeanFactory) {
        val name = bean.userName
        val phone = bean.phone
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val content = "$name|$phone"
        tvName.text = AppUtils.matcherSearchTitle(Color.parseColor("#7468F2"), content, searchStr)
    }
}
