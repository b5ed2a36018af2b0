/*
 * Shows the past-months score screen under a fixed title; it reads no intent extras, so a caller
 * such as UnderScoreActivity only has to start it.
 */
package com.peltafen.main.performance.storyscore

import android.widget.TextView

import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R

class StoryScoreActivity : BaseActivity(){
    override fun getLayoutId(): Int {
        return R.layout.activity_story_score
    }

    override fun initTitle() {
        super.initTitle()

        findViewById<TextView>(R.id.tv_title).text = "过往月份考核得分"
    }

    override fun initView() {
        super.initView()
    }
}
