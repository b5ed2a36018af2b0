/*
 * Shows the product pictures followed by one add tile, capped at MAX cells. getItemCount reports
 * one more cell than the data until MAX is reached. getItemViewType marks the cell at position
 * data.size as the add tile. onCreateDefViewHolder then builds a PhotoHolder or an AddHolder for
 * it.
 */
package com.peltafen.main.product

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.main.R
import com.syvolio.core.data.ProductPicBean

class ProductPicAdapter :
    BaseQuickAdapter<ProductPicBean, BaseViewHolder>(R.layout.item_producadd) {
    val TYPE_ADD = 1
    val TYPE_PHOTO = 2
    var MAX = 9
    var defaultImg: Int = -1
    /**
     * AddHolder receives defaultImg only when it is created, so this must be set before the list
     * first lays out.
     */
    fun setDefaultImgs(img: Int) {
        this.defaultImg = img
    }

    fun setMaxSize(size: Int) {
        this.MAX = size
    }

    override fun convert(holder: BaseViewHolder?, bean: ProductPicBean?) {
        // Only photo rows get a bean. The add tile is not bound here.
        if (holder is PhotoHolder) {
            holder.setData(bean)
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {

        return if (viewType == TYPE_PHOTO) {
            val photoView = View.inflate(mContext, R.layout.item_producadd, null)
            PhotoHolder(photoView)
        } else if (viewType == TYPE_ADD) {
            val addView = View.inflate(mContext, R.layout.item_producadd, null)
            AddHolder(addView, 5, defaultImg)
        } else {
            val photoView = View.inflate(mContext, R.layout.item_producadd, null)
            PhotoHolder(photoView)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (data.isEmpty()) {
            TYPE_ADD
        } else if (data.size == position && position != MAX) {
            //显示最后一个加号图片
            TYPE_ADD
        } else {
            TYPE_PHOTO
        }
    }

    /**
     * Example with MAX 9: three pictures give 4 cells, and position 3 is the add tile. Nine
     * pictures give 9 cells and no add tile.
     */
    override fun getItemCount(): Int {
        val count = if (data.size + 1 > MAX) MAX else data.size + 1
        return count
    }
}
