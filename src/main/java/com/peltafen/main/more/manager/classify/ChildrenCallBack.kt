/*
 * Declares the two callbacks a nested child list uses to send rename and delete requests for a
 * category to its host, along with the adapter and row indexes to refresh.
 */
package com.peltafen.main.more.manager.classify

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.data.ClassifyBean

interface ChildrenCallBack {
     fun childModify(adapter: BaseQuickAdapter<Any, BaseViewHolder>, classifyBean: ClassifyBean, name: String, position: Int)

    fun childDelete(adapter: BaseQuickAdapter<Any, BaseViewHolder>, classifyBean: ClassifyBean, position: Int, layoutPosition: Int)
}
