/*
 * Reads the "id" and "titleName" extras like the other score-detail screens, but sets the title in
 * initView rather than initTitle, so initView relies on initData having run.
 */
package com.peltafen.main.performance.scoredetail

import android.widget.TextView

import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R

class MoveToOffActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_move_to_off
    }
    /**
     * Stays 0 when the launching intent carries no "id" extra.
     */
    private var id: Int = 0
    private var titleName: String? = null

    override fun initData() {
        super.initData()
        id = intent.getIntExtra("id", 0)
        titleName = intent.getStringExtra("titleName")
    }
    override fun initTitle() {
        super.initTitle()

    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title).text = titleName
    }
}
