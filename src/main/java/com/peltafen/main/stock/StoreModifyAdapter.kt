/*
 * Outer list adapter for one storehouse page. Each row holds a nested list driven by a
 * StoreModiyItemAdapter built from bean.list. The minus and plus buttons on inner rows change that
 * item's afterStockNum in place, within ±99999, and only when isOperation is true. Any change,
 * whether from these clicks or from the inner adapter's own callback, is reported through the
 * single listener set by setChildNumChangeListener.
 */
package com.peltafen.main.stock

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.peltafen.main.data.ColorStockDetail
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.view.NestRecyclerView

//库存修改adapter
class StoreModifyAdapter(var isOperation: Boolean) : BaseQuickAdapter<ColorStockDetail, BaseViewHolder>
    (R.layout.recyclerview) {

    //自定义 库存修改监听
    private  var listener:(()->Unit)?=null

    fun setChildNumChangeListener(listener:(()->Unit)?) {
        this.listener=listener
    }

    /**
     * The layout manager and inner adapter are recreated on every bind. Edits survive rebinding
     * only because they are written into the item objects themselves.
     */
    override fun convert(holder: BaseViewHolder, bean: ColorStockDetail) {
        val nestRecyclerView = holder.getView<NestRecyclerView>(R.id.recyclerview)
        nestRecyclerView.layoutManager=LinearLayoutManager(mContext)

        val adapter = StoreModiyItemAdapter(isOperation)

        nestRecyclerView.adapter=adapter

        adapter.setNewData(bean.list)


        // This forwards the inner adapter's own change callback to the outer listener.
        adapter.setChildNumChangeListener (){
            listener?.invoke()  //调用点击增加或者减少按钮后 外部传进来的 回调，
        }


        //库存修改的点击事件
        adapter.setOnItemChildClickListener { adapter, view, position ->

            val item = adapter.data[position] as ColorStockDetail

            // The position is read from the inner adapter's data, so the change lands on the
            // tapped inner item.
            var num = item.afterStockNum
            when (view.id) {
                //减
                (R.id.tv_sub) -> {
                    // The permission check comes before any change, so a page without permission
                    // never alters a count.
                    if (isOperation == false) {
                        ToastUtils.showToast("当前无此仓库的操作权限，请联系管理员")
                        return@setOnItemChildClickListener
                    }
                    // The floor is -99999. At -99998 one tap reaches -99999, and further taps are
                    // silently ignored.
                    if (num > -99999) {
                        num--
                        item.afterStockNum = num
                        adapter.notifyItemChanged(position)
                        listener?.invoke()//点击增加或者减少按钮后 外部传进来的 回调
                    }
                }
                (R.id.tv_add) -> {
                    if (isOperation == false) {
                        ToastUtils.showToast("当前无此仓库的操作权限，请联系管理员")
                        return@setOnItemChildClickListener
                    }
                    // The ceiling is 99999. At 99998 one tap reaches 99999, and further taps do
                    // nothing and do not call the listener.
                    if (num < 99999) {
                        num++
                        item.afterStockNum = num
                        adapter.notifyItemChanged(position)
                        listener?.invoke()//点击增加或者减少按钮后 外部传进来的 回调
                    }
                }
            }
        }

    }
}
