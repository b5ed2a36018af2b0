/*
 * Renders each home module as a card with a title, a colored title marker and a nested four-column
 * grid of function cells. For each module, convert gives the grid a new GridLayoutManager and a
 * new HomeItemAdapter filled from resourceTreeVO, and sends taps on a cell to
 * FunctionJumpUtils.typeToJump. The marker color comes from getColor, keyed by the module name.
 */
package com.peltafen.main.home

import android.graphics.Color

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.FunctionJumpUtils
import com.peltafen.main.R
import com.syvolio.core.data.HomeFunctionBean
import com.syvolio.core.data.HomeModuleItemBean

class HomeModuleAdapter : BaseQuickAdapter<HomeModuleItemBean, BaseViewHolder>(R.layout.item_home_module) {
    override fun convert(helper: BaseViewHolder, item: HomeModuleItemBean) {
        helper.setText(R.id.tv_title, item.businessMenuName)
        // getColor returns only fixed "#RRGGBB" strings, so parseColor always receives a value it
        // can parse.
        helper.setBackgroundColor(R.id.view_title, Color.parseColor(getColor(item.businessMenuName)))
        val rvList = helper.getView<RecyclerView>(R.id.rv_list)
        // The layout manager and adapter are rebuilt on every bind, so a recycled card never keeps
        // the cells of the module it showed before.
        rvList.layoutManager = GridLayoutManager(mContext, 4)
        val adapter = HomeItemAdapter()
        rvList.adapter = adapter
        // A null resourceTreeVO becomes an empty list, leaving the grid empty instead of failing.
        adapter.replaceData(item.resourceTreeVO ?: arrayListOf())
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as HomeFunctionBean
            FunctionJumpUtils.typeToJump(mContext, item)
        }
    }

    /**
     * Maps the known module names to hex colors, and "工序外发" and "财务管理" share "#F79F4E"; any other
     * name gets "#333333".
     */
    fun getColor(text: String): String {
        when (text) {
            "生产管理" -> {
                return "#FC8453"
            }
            "报工管理" -> {
                return "#FF5267"
            }
            "物料管理" -> {
                return "#27DBEB"
            }
            "成品管理" -> {
                return "#7468F2"
            }
            "工序外发" -> {
                return "#F79F4E"
            }
            "往来管理" -> {
                return "#FF599E"
            }
            "整单外发" -> {
                return "#2ABBFF"
            }
            "财务管理" -> {
                return "#F79F4E"
            }
        }
        return "#333333"
    }
}
