/*
 * Builds one ViewPager page per entry of mList, each holding a color TabLayout and a nested
 * ViewPager driven by ColorPagerAdapter over that entry's SKU list. The tabs are linked to the
 * nested pager and then given custom views showing each color name, so a color tab and its size
 * page stay in step. The same changeBack callback and type pass down to every nested adapter. A
 * page's add-SKU action checks the product-modify permission before opening the SKU editor for the
 * goods; showCurrentDefalutPic separately loads the goods picture into iv_pic.
 */
package com.peltafen.main.warehousing.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.peltafen.main.R
import com.peltafen.main.product.add_modify.ProductAddModifyViewModel
import com.peltafen.utils.utils.MKImage
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.RolePermission
import com.syvolio.core.data.SkuBeanListWithPresellType
import com.syvolio.core.data.SkuProductData
import com.syvolio.core.data.SkuProductStock
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil

class DeliveryTypePagerAdapter(
    var mContext: Activity,
    var mViewPager: ViewPager,
    var skuProductData: SkuProductData,
    var mList:ArrayList<SkuBeanListWithPresellType>,
    var iv_pic: ImageView,
    var changeBack: SizeAdapter.ColorChangeBack,
    var type: Int
) : PagerAdapter() {
    fun showCurrentDefalutPic() {
        // Loads the goods picUrl into iv_pic with a corner value of 10.
        MKImage.loadRoundImageView(mContext, skuProductData.goodsInfo.picUrl, iv_pic, 10)
    }

    private fun fillColorView(
        tablayout: TabLayout,
        skulist: List<SkuProductStock>
    ) {
        for (i in skulist.indices) {
            val itemView = View.inflate(mContext, R.layout.tab_detail_text, null)
            val textView = itemView.findViewById<TextView>(R.id.tv_color)
            textView.text = skulist[i].color
            // Tabs exist only after setupWithViewPager, so this must run after it; an index with
            // no tab is skipped.
            val tabAt: TabLayout.Tab? = tablayout.getTabAt(i)
            if (tabAt != null) {
                tabAt.customView = itemView
            }
        }
    }


    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast requires the root of mlm_pop_sku_product_add_pager to be a LinearLayout, since
        // instantiateItem returns that root.
        container.removeView(`object` as LinearLayout)
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val skulist =  mList.get(position).skulist
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.mlm_pop_sku_product_add_pager, container, false)
        val tablayout = inflate.findViewById<TabLayout>(R.id.tablayout)
        val viewPager = inflate.findViewById<ViewPager>(R.id.viewPager)

        inflate.findViewById<TextView>(R.id.tv_sku_add).setOnClickListener {
            // Without PRODUCT_MODIFY in the role permissions only a toast is shown and no
            // navigation happens.
            if (!Constants.rolePermissionData.contains(RolePermission.PRODUCT_MODIFY)) {
                ToastUtils.showToast("暂无此权限")
                return@setOnClickListener
            }
            JumpUtil.jumpProductAddSku(ProductAddModifyViewModel.TYPE_FROM_WAREHOUSE,skuProductData.goodsInfo.goodsId)
        }

        viewPager.adapter = ColorPagerAdapter(mContext, viewPager, skulist, tablayout, changeBack, type)
        // Keeps one color page on each side alive, so their header fields and size lists persist
        // while swiping between neighbours.
        viewPager.offscreenPageLimit = 1
        tablayout.setupWithViewPager(viewPager)
        fillColorView(tablayout, skulist)
        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        container.addView(inflate)
        return inflate
    }

    override fun getCount(): Int { return mList.size}

    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view === any
    }

    /**
     * POSITION_NONE forces every delivery page, and the nested pagers with it, to be rebuilt on
     * notifyDataSetChanged.
     */
    override fun getItemPosition(obj: Any): Int { return POSITION_NONE }
}
