/*
 * Shows goods stock details by hosting a StorageDetailWithProductFragment. It passes goodsId and
 * pageType from the launching intent on as fragment arguments. initTitle picks the title from the
 * pageType that initView reads.
 */
package com.peltafen.main.stock.detail

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R

class StorageDetailActivity: BaseActivity() {

    private var goodsId: String? = null
    private var pageType: String? = null

    override fun getLayoutId(): Int
        = R.layout.activity_storage_detail

    override fun initView() {
        super.initView()
        intent?.let {
            goodsId = it.getStringExtra("goodsId")
            pageType = it.getStringExtra("pageType")
        }
        val bundle = Bundle()
        // Missing extras go on as empty strings, so the fragment never gets null for these keys.
        bundle.putString("goodsId", goodsId ?: "")
        bundle.putString("pageType", pageType ?: "")
        val fragment = StorageDetailWithProductFragment()
        fragment.arguments = bundle
        // replace swaps out whatever fragment is already in fl_store_content rather than stacking
        // another on top.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_store_content, fragment)
            .commit()
    }

    override fun initTitle() {
        super.initTitle()
        // A null pageType makes the comparison false, so it falls back to the second title.
        findViewById<TextView>(R.id.tv_title).text = if (pageType?.contains("materials") == true) {
            "物料库存详情"
        } else {
            "成品库存详情"
        }
        findViewById<View>(R.id.title_line).visibility = View.GONE
    }
}
