/*
 * Shows a subordinate assessment overview. initView first fills a RecyclerView with hard-coded
 * indicator rows through TargetListAdapter, then registers this activity as click listener on two
 * containers. onClick maps container_total to PerformanceRankListActivity and container_history to
 * StoryScoreActivity. Both clicks start activities that need no extras.
 */
package com.peltafen.main.performance.underscore

import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R
import com.peltafen.main.data.TargetBean
import com.peltafen.main.performance.TargetListAdapter
import com.peltafen.main.performance.ranklist.PerformanceRankListActivity
import com.peltafen.main.performance.storyscore.StoryScoreActivity

/**
 * 查看下属考核
 */
class UnderScoreActivity:BaseActivity(),View.OnClickListener {

    /**
     * Holds the most recently started navigation intent and stays null until the first click.
     */
    private var intentData: Intent? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_under_score
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "查看下属考核得分"
    }

    override fun initView() {
        super.initView()
        initAdapter()
        initListener()
    }

    private fun initListener() {
        findViewById<ConstraintLayout>(R.id.container_total).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.container_history).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // v is nullable; a null view or an id other than the two containers matches no branch, so
        // nothing starts.
        when(v?.id){
            R.id.container_total->{
                intentData = Intent(mContext,PerformanceRankListActivity::class.java)
                startActivity(intentData)
            }
            R.id.container_history->{
                intentData = Intent(mContext, StoryScoreActivity::class.java)
                startActivity(intentData)
            }
        }
    }

    private var adapter: TargetListAdapter? = null
    //查看下属
    private fun initAdapter() {
        // LinearLayoutManager stacks the rows in one vertical column.
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = TargetListAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        val list = mutableListOf<TargetBean>()
        // This header row puts column labels in fullmark and score, and its id of -1 sets it apart
        // from the indicator rows, which use ids 1 to 5.
        list.add(TargetBean(name = "本月考核指标", fullmark = "满分分值", score = "已完成分值", id = -1))

        // Each score string pairs the achieved value with its points. For example, "3天/4.29分" is 3
        // days earning 4.29 of this row's 40 points.
        list.add(TargetBean(name = "导购单比清完成天数", fullmark = "40分", score = "3天/4.29分", id = 1))
        list.add(TargetBean(name = "本月业绩目标完成率", fullmark = "20分", score = "10000/5分", id = 2))
        list.add(TargetBean(name = "本月业绩复购率", fullmark = "20分", score = "50%/10分", id = 3))
        list.add(TargetBean(name = "老客到店率", fullmark = "20分", score = "50%/10分", id = 4))
        list.add(TargetBean(name = "本月绚星学习任务目标", fullmark = "5分", score = "0分", id = 5))

        // Passes six rows in all: the header plus five indicators.
        adapter?.setNewData(list)
    }
}
