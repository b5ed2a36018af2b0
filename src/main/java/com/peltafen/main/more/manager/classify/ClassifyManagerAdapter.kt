/*
 * Shows parent categories as rows, each with a nested list of its child categories. The host gets
 * parent-row taps on delete, modify and tree through the base adapter's item-child click listener.
 * Taps on a child row's modify or delete open a dialog, and only a confirmed dialog reaches the
 * ChildrenCallBack. Each bind rebuilds the nested adapter from the item's children. That bind also
 * sets the nested list's visibility and the arrow image from the item's fold flag. If no callback
 * was set, confirmed dialogs do nothing.
 */
package com.peltafen.main.more.manager.classify

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.base.BaseHolder
import com.peltafen.main.R
import com.peltafen.main.data.ClassifyBean
import com.peltafen.main.view.AddManagerDialog
import com.peltafen.view.view.NestRecyclerView
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog

class ClassifyManagerAdapter :
    BaseQuickAdapter<ClassifyBean, BaseViewHolder>(R.layout.item_classify_list) {

    /**
     * Set through setChildrenCallback and read only inside the dialog handlers, so it can be set
     * or replaced after rows are bound.
     */
    private var callBack: ChildrenCallBack? = null

    fun setChildrenCallback(callback: ChildrenCallBack?) {
        this.callBack = callback
    }

    override fun convert(helper: BaseViewHolder, item: ClassifyBean) {
        helper.addOnClickListener(R.id.iv_delete)
        helper.addOnClickListener(R.id.iv_modify)
        helper.addOnClickListener(R.id.iv_tree)
        val tv_name = helper.getView<TextView>(R.id.tv_name)
        val iv_arrow = helper.getView<ImageView>(R.id.iv_arrow)
        val rv_classify = helper.getView<NestRecyclerView>(R.id.recyclerview)
        tv_name.text = item.name
        // A false fold means expanded: the nested list shows with the up arrow. A true fold hides
        // it and shows the down arrow.
        if (!item.fold) {
            rv_classify.visibility = View.VISIBLE
            iv_arrow.setImageResource(R.mipmap.icon_triangle_up)
        } else {
            rv_classify.visibility = View.GONE
            iv_arrow.setImageResource(R.mipmap.icon_triangle_down)
        }
        // This runs after the fold branch, so a parent with null or empty children never shows an
        // arrow, whatever its fold state.
        dealArrow(item, iv_arrow)
        rv_classify.layoutManager = LinearLayoutManager(mContext)
        // A fresh adapter is built on every bind from a new list made by toMutableList. Changing
        // the nested adapter's data does not change item.children.
        val childAdapter = ClassifyItemAdapter(item.children?.toMutableList())
        rv_classify.adapter = childAdapter
        childAdapter.setOnItemChildClickListener { adapter1, view, position ->
            val bean = adapter1.data[position] as ClassifyBean
            when (view.id) {
                R.id.iv_modify -> {
                    val dialog = AddManagerDialog(mContext)
                    dialog.setContent(bean.name)
                    dialog.showDialog(title = "编辑分类") { name ->
                        callBack?.childModify(adapter1, bean, name, position)
                    }
                }

                // The first argument is the nested adapter. The last is the parent row's current
                // layout position, read when OK is pressed, so the callback can update both lists.
                R.id.iv_delete -> PSMsgDialog(mContext).setTitle("删除确认").setMsg("请确认是否继续删除").setBtnOkListener(
                    object : BtnMsgOkListener {
                        override fun onBtnOkClick() {
                            callBack?.childDelete(adapter1, bean, position, helper.layoutPosition)
                        }

                        override fun onBtnCancelClick() {

                        }
                    },
                ).setCancelable(false).show()
            }
        }
    }

    /**
     * Only the arrow's visibility changes here. Its image is set in convert.
     */
    private fun dealArrow(bean: ClassifyBean, iv_arrow: ImageView) {
        if (bean.children.isNullOrEmpty()) {
            iv_arrow.visibility = View.GONE
        } else {
            iv_arrow.visibility = View.VISIBLE
        }
    }

    class ClassifyItemAdapter(data: MutableList<ClassifyBean>?) :
        BaseQuickAdapter<ClassifyBean, BaseViewHolder>(R.layout.item_add_pro_tag, data) {

        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            val view = View.inflate(mContext, R.layout.item_add_pro_tag, null)
            return ItemClassifyHolder(view)
        }

        override fun convert(helper: BaseViewHolder, item: ClassifyBean?) {
            // With no items there is nothing to bind.
            if (data == null || data.isEmpty()) {
                return
            }
            // Item positions run from 0 to size minus 1. A holder at position size has no item
            // behind it, so it is left unbound.
            if (helper.layoutPosition == data.size) {
                return
            }
            // onCreateDefViewHolder always creates this type, so data reaches the holder through
            // setData.
            if (helper is ItemClassifyHolder) {
                helper.setData(item)
            }
        }
    }

    class ItemClassifyHolder(view: View) : BaseHolder<ClassifyBean>(view) {
        var modify = false
        /**
         * This registers iv_modify and iv_delete so taps on them reach the nested adapter's
         * item-child listener set up in convert.
         */
        override fun refreshView(data: ClassifyBean) {
            super.refreshView(data)
            addOnClickListener(R.id.iv_modify)
            addOnClickListener(R.id.iv_delete)
            val tv_name = getView(R.id.tv_name) as TextView
            tv_name.text = data.name
        }
    }
}
