/*
 * Reads the "id" and "titleName" extras in initData and writes the name into tv_title in
 * initTitle; initView adds nothing beyond the base class.
 */
package com.peltafen.main.performance.scoredetail

import android.widget.TextView

import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R

class VipToShopRateActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_vip_to_shop_rate
    
    private var id: Int = 0
    private var titleName: String? = null
    
    override fun initData() {
        super.initData()
        id = intent.getIntExtra("id", 0)
        titleName = intent.getStringExtra("titleName")
    }

    override fun initTitle() {
        super.initTitle()

        // Without a "titleName" extra this is null and the title shows empty.
        findViewById<TextView>(R.id.tv_title).text = titleName
    }

    override fun initView() {
        super.initView()
    }

}
