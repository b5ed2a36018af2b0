/*
 * View holder for one home function cell. It sizes its item view to a square a quarter of the
 * screen wide, shows the function name and sets an icon that HomeIconUtils picks from the function
 * code. As a LayoutContainer with a sparse-array cache, its synthetic views tv_name and iv_pic are
 * looked up inside containerView and cached.
 */
package com.peltafen.main.home

import android.view.View
import android.view.ViewGroup

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseHolder
import com.peltafen.main.home.configuration.HomeIconUtils
import com.peltafen.utils.utils.UIUtils
import com.syvolio.core.data.HomeFunctionBean

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_home_function.*

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class HomeFuntionHolder(val view: View) : BaseHolder<HomeFunctionBean>(view), LayoutContainer {
    private var scanImportNum = 0
    override fun refreshView(data: HomeFunctionBean?) {
        super.refreshView(data)
        // A 1080-pixel-wide screen gives 270 × 270 cells, so four fit across the four-column grid
        // set up in HomeModuleAdapter.
        val width = UIUtils.getScreenWidth(GlobalApplication.getContext()) / 4
        val params = ViewGroup.LayoutParams(width, width)
        itemView.layoutParams = params
        tv_name.text = data?.name
        HomeIconUtils.setImageResource(iv_pic, data?.code)
    }

    fun setScanImportNum(scanImportNum: Int) {
        this.scanImportNum = scanImportNum
    }

    // Returning the constructor view makes the synthetic view lookups search this cell's layout.
    override val containerView: View
        get() = view
}
