/*
 * Reads "id" and "titleName" from the intent, shows the name as the title, and uses the id to
 * decide whether the rl_under block appears.
 */
package com.peltafen.main.performance.scoredetail

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R

class NumberOfDaysActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_numberofdays

    private var id: Int = 0
    private var titleName: String? = null
    
    override fun initData() {
        super.initData()
        id = intent.getIntExtra("id", 0)
        titleName = intent.getStringExtra("titleName")
    }

    override fun initTitle() {
        super.initTitle()

        findViewById<TextView>(R.id.tv_title).text = titleName
    }

    override fun initView() {
        super.initView()
        // Only id 1 hides the block. Any other value keeps it visible, including the default 0
        // when the extra is absent. For example, id 2 gives VISIBLE.
        findViewById<RelativeLayout>(R.id.rl_under).visibility = if (id == 1) View.GONE else View.VISIBLE
    }

}
