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
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = TargetListAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        val list = mutableListOf<TargetBean>()
        list.add(TargetBean(targetName = "本月考核指标", targetFull = "满分分值", targetDone = "已完成分值", type = -1))

        list.add(TargetBean(targetName = "导购单比清完成天数", targetFull = "40分", targetDone = "3天/4.29分", type = 1))
        list.add(TargetBean(targetName = "本月业绩目标完成率", targetFull = "20分", targetDone = "10000/5分", type = 2))
        list.add(TargetBean(targetName = "本月业绩复购率", targetFull = "20分", targetDone = "50%/10分", type = 3))
        list.add(TargetBean(targetName = "老客到店率", targetFull = "20分", targetDone = "50%/10分", type = 4))
        list.add(TargetBean(targetName = "本月绚星学习任务目标", targetFull = "5分", targetDone = "0分", type = 5))

        adapter?.setNewData(list)
    }
}
