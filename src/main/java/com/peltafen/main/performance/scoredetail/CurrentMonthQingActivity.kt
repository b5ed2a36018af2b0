/*
 * Shows a detail screen titled from the "titleName" intent extra: initData reads the extras, then
 * initTitle writes the name into tv_title, so initData must run first.
 */
package com.peltafen.main.performance.scoredetail

import android.widget.TextView

import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R

class CurrentMonthQingActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_current_month_qing
    
    private var id: Int = 0
    private var titleName: String? = null
    
    override fun initData() {
        super.initData()
        id = intent.getIntExtra("id", 0)
        titleName = intent.getStringExtra("titleName")
    }

    override fun initView() {
        super.initView()
    }

    override fun initTitle() {
        super.initTitle()


        // A missing "titleName" extra leaves this null, which the TextView shows as empty text.
        findViewById<TextView>(R.id.tv_title).text = titleName
    }
}
