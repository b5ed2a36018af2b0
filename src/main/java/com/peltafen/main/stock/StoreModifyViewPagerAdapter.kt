/*
 * Creates one StockMoidfyFragment per storehouse, passing the storageId, goodsId, pageType,
 * permission flag and tab position as arguments. Only the visible fragment is resumed.
 */
package com.peltafen.main.stock

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.syvolio.core.data.StorehouseBean

//库存修正 adapter
class StoreModifyViewPagerAdapter(fm:FragmentManager,private val storages:List<StorehouseBean>,private val goodsId: String?,private val pageType: String?)
    :FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {

        val frgment = StockMoidfyFragment()
        val id = storages[position].id
        val bundle = Bundle()
        bundle.putString("storageId",id)
        bundle.putString("goodsId",goodsId)
        bundle.putString("pageType",pageType)
        // A null isOperation is passed as false, so such a fragment is treated as having no
        // permission.
        bundle.putBoolean("isOperation",storages[position].isOperation ?: false)
        // The position gives the fragment its tab index.
        bundle.putInt("position",position)
        frgment.arguments=bundle

        return frgment
    }

    /**
     * This returns the list size, which is 0 for an empty list.
     */
    override fun getCount(): Int {
        return if (storages.isNotEmpty()){
            storages.size
        } else 0
    }

}
