/*
 * Shows the monthly assessment indicators as a list and sends taps to detail screens. initView
 * sets up the RecyclerView with a TargetListAdapter and fills it with a fixed list of TargetBean
 * rows. It also makes four header containers clickable, each opening its own activity. A row tap
 * reads that row's bean, switches on its PerConstant id, and starts the matching detail activity
 * with the id and row name as extras. One shared intent field is overwritten by every navigation.
 */
package com.peltafen.main.performance

import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.base.BaseFragment
import com.peltafen.main.R
import com.peltafen.main.data.TargetBean
import com.peltafen.main.home.calendar.CalendarManagerActivity
import com.peltafen.main.performance.ranklist.PerformanceRankListActivity
import com.peltafen.main.performance.scoredetail.AfterPurchaseActivity
import com.peltafen.main.performance.scoredetail.CurrentMonthQingActivity
import com.peltafen.main.performance.scoredetail.MoveToOffActivity
import com.peltafen.main.performance.scoredetail.NumberOfDaysActivity
import com.peltafen.main.performance.scoredetail.PercentageCompleteAcitivity
import com.peltafen.main.performance.scoredetail.VipToShopRateActivity
import com.peltafen.main.performance.storyscore.StoryScoreActivity
import com.peltafen.main.performance.underscore.UnderListActivity

class PerformanceFragment : BaseFragment(), View.OnClickListener {
    private var adapter: TargetListAdapter? = null
    /**
     * Every click branch assigns this before it is read, so it is never read while uninitialized;
     * it keeps only the most recent navigation.
     */
    private lateinit var intent: Intent
    override fun getLayoutId(): Int {
        return R.layout.fragment_performance
    }

    override fun onStartLoad() {
    }

    /**
     * Both helpers look views up through the fragment's own view via view!!, not through the view
     * parameter, so the fragment's view must already be set when initView runs.
     */
    override fun initView(view: View) {
        super.initView(view)
        initAdapter()
        initListener()
    }

    private fun initListener() {
        // The fragment itself handles clicks for all four containers; onClick tells them apart by
        // view id.
        view!!.findViewById<ConstraintLayout>(R.id.container_calendar).setOnClickListener(this)
        view!!.findViewById<ConstraintLayout>(R.id.container_total).setOnClickListener(this)
        view!!.findViewById<ConstraintLayout>(R.id.container_history).setOnClickListener(this)
        view!!.findViewById<ConstraintLayout>(R.id.container_underling).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view, or an id outside the four containers, matches no branch, so nothing starts.
        when (v?.id) {
            R.id.container_calendar -> {
                intent = Intent(activity, CalendarManagerActivity::class.java)
                startActivity(intent)
            }
            R.id.container_total -> {
                intent = Intent(activity, PerformanceRankListActivity::class.java)
                startActivity(intent)
            }
            R.id.container_history -> {
                intent = Intent(activity, StoryScoreActivity::class.java)
                startActivity(intent)
            }
            R.id.container_underling -> {
                intent = Intent(activity, UnderListActivity::class.java)
                startActivity(intent)
            }
        }
    }

    private fun initAdapter() {
        view!!.findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(mContext)
        adapter = TargetListAdapter()
        view!!.findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // The lambda's adapter and view parameters shadow the field and the fragment's view;
        // position indexes the adapter's current data, which is cast to TargetBean.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.data[position] as TargetBean
            // A row whose id matches no branch, such as the -1 header row or the row with 101,
            // starts nothing. Ids 1 to 3 share NumberOfDaysActivity, 5 and 6 share
            // PercentageCompleteAcitivity, and 9 and 10 share MoveToOffActivity. Every screen gets
            // the row id under "id" and its name under "titleName".
            when (bean.id) {
                PerConstant.GUIDE_DAYS_OF_NUM,
                PerConstant.SHOPKEEPER_DAYS_OF_NUM,
                PerConstant.SHOPMANAGER_DAYS_OF_NUM -> {
                    intent = Intent(activity, NumberOfDaysActivity::class.java).putExtra("id", bean.id)
                    intent.putExtra("titleName", bean.name)
                    mContext.startActivity(intent)
                }
                PerConstant.CURRENT_MONTH_QING_STYLE -> {
                    intent = Intent(activity, CurrentMonthQingActivity::class.java).putExtra("id", bean.id)
                    intent.putExtra("titleName", bean.name)
                    mContext.startActivity(intent)
                }
                PerConstant.CURRENT_MONTH_PERCENTAGE_COMPLETE,
                PerConstant.PM_STANDARD_NUM
                -> {
                    intent = Intent(activity, PercentageCompleteAcitivity::class.java).putExtra("id", bean.id)
                    intent.putExtra("titleName", bean.name)
                    mContext.startActivity(intent)
                }

                PerConstant.CURRENT_MONTH_AFTER_PURCHASE -> {
                    intent = Intent(activity, AfterPurchaseActivity::class.java).putExtra("id", bean.id)
                    intent.putExtra("titleName", bean.name)
                    mContext.startActivity(intent)
                }

                PerConstant.VIP_TO_SHOP_RATE -> {
                    intent = Intent(activity, VipToShopRateActivity::class.java).putExtra("id", bean.id)
                    intent.putExtra("titleName", bean.name)
                    mContext.startActivity(intent)
                }

                PerConstant.NEW_PRODUCT_MOVE_OFF,
                PerConstant.SLOW_RATE -> {
                    intent = Intent(activity, MoveToOffActivity::class.java).putExtra("id", bean.id)
                    intent.putExtra("titleName", bean.name)
                    mContext.startActivity(intent)
                }

            }
        }
        // Rows use fixed name, full-mark and score strings. The first row holds column titles with
        // id -1, so it draws through the same item layout but does nothing when tapped.
        val list = arrayListOf<TargetBean>()
        list.add(TargetBean("本月考核指标", "满分分值", "已完成分值", -1))
        list.add(TargetBean("导购单比清完成天数", "40分", "3天/4.29分", PerConstant.GUIDE_DAYS_OF_NUM))
        list.add(TargetBean("店助单比清完成天数", "40分", "3天/4.29分", PerConstant.SHOPKEEPER_DAYS_OF_NUM))
        list.add(TargetBean("店长单比清完成天数", "40分", "3天/4.29分", PerConstant.SHOPMANAGER_DAYS_OF_NUM))
        list.add(TargetBean("本月单笔清款数", "40分", "3天/4.29分", PerConstant.CURRENT_MONTH_QING_STYLE))
        list.add(TargetBean("本月业绩目标完成率", "20分", "10000/5分", PerConstant.CURRENT_MONTH_PERCENTAGE_COMPLETE))
        list.add(TargetBean("下午业绩日达标次数", "20分", "10000/5分", PerConstant.PM_STANDARD_NUM))
        list.add(TargetBean("本月业绩复购率", "20分", "50%/10分", PerConstant.CURRENT_MONTH_AFTER_PURCHASE))
        list.add(TargetBean("会员到店率", "20分", "50%/10分", PerConstant.VIP_TO_SHOP_RATE))
        list.add(TargetBean("新品月均动销率", "20分", "50%/10分", PerConstant.NEW_PRODUCT_MOVE_OFF))
        list.add(TargetBean("滞销款月均动销率", "20分", "50%/10分", PerConstant.SLOW_RATE))
        // Id 101 is outside the PerConstant values, so tapping this row starts nothing.
        list.add(TargetBean("本月绚星学习任务目标", "5分", "0分", 101))

        // setNewData replaces whatever the adapter held, so running initAdapter again resets the
        // list to these twelve rows.
        adapter?.setNewData(list)

    }

    companion object {
        val TAG: String = "PerformanceFragment"
    }
}
