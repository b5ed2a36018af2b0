/*
 * Shows a rank-list screen: a tab strip over a view pager with one page per ranking category, plus
 * two text fields that hold the start and end dates of a search range. initView builds the tabs
 * first, then wires the click handlers, then fills both dates with today. Tapping the start field
 * opens a picker bounded from two years ago to now and stores the chosen day. Tapping the end
 * field opens a picker whose lower bound is the start day at midnight, so the end cannot come
 * before it.
 */
package com.peltafen.main.performance.ranklist

import android.text.TextUtils
import android.view.View

import com.google.android.material.tabs.TabLayout
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.view.datePicker.CustomDatePicker

import kotlinx.android.synthetic.main.activity_rank_list.*

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class PerformanceRankListActivity : BaseActivity(), View.OnClickListener {


    /**
     * The same pattern formats the picker bounds; picker results are cut back to the date part
     * before the space.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    private lateinit var searchTimeStart: String
    private lateinit var searchTimeEnd: String
    /**
     * The start day plus " 00:00". It is assigned in the start picker callback and again on each
     * end-field tap, before the end picker reads it.
     */
    private lateinit var startTime: String

    private lateinit var adapter: RankListTabAdapter


    override fun getLayoutId(): Int {
        return R.layout.activity_rank_list
    }

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "单项考评榜"
    }

    override fun initView() {
        super.initView()
        initTablayout()
        initListener()
        initDate()
    }

    private fun initDate() {
        val instance = Calendar.getInstance()

        val year = instance.get(Calendar.YEAR)
        //Calendar对象默认一月为0
        val month = instance.get(Calendar.MONTH) + 1

        val day = instance.get(Calendar.DAY_OF_MONTH)


        // Pads month and day to two digits, so month 3 and day 7 give yyyy-03-07, matching the
        // date part the pickers return.
        val dateStr = "$year-${if (month >= 10) month else "0$month"}-${if (day >= 10) day else "0$day"}"

        searchTimeStart = dateStr
        searchTimeEnd = dateStr

        tv_start_time.text = searchTimeStart
        tv_end_time.text = searchTimeEnd
    }

    private fun initListener() {
        tv_start_time.setOnClickListener(this)
        tv_end_time.setOnClickListener(this)
        tv_current_month.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_start_time -> {
                // Choosing a new start resets the end field's label, though searchTimeEnd keeps
                // its previous value.
                tv_end_time.text = "结束时间"

                val instance = Calendar.getInstance()
                instance.time = Date()
                // This date, two years back from now, is the start picker's lower bound.
                instance.add(Calendar.YEAR, -2);


                //最大时间为当前时间
                val customDatePicker1 = CustomDatePicker(mContext, object : CustomDatePicker.Callback {
                    override fun onTimeSelected(time: String) {


                        // Takes the text before the first space, so "yyyy-MM-dd HH:mm" yields
                        // "yyyy-MM-dd".
                        searchTimeStart = time.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                        startTime = "$searchTimeStart 00:00"
                        tv_start_time.text = searchTimeStart


                    }
                }, simpleDateFormat.format(instance.time)

                        // 两年前
                        , simpleDateFormat.format(Date()))// 当前时间

                customDatePicker1.setCanShowPreciseTime(false)
                customDatePicker1.show(simpleDateFormat.format(Date()))

            }
            R.id.tv_end_time -> {
                // initDate fills this field with today, so this check only stops the end picker
                // when the text has been cleared.
                if (TextUtils.isEmpty(tv_start_time.text)) {
                    ToastUtils.showToast(GlobalApplication.getContext(), "请先选择开始时间")
                    return
                }

                // Rebuilt from the field text here so the lateinit value is set even when the
                // start picker was never opened.
                startTime = "${tv_start_time.text.toString().trim()} 00:00"

                CustomDatePicker(mContext, object : CustomDatePicker.Callback {
                    override fun onTimeSelected(time: String) {
                        searchTimeEnd = time.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                        tv_end_time.text = searchTimeEnd
                    }
                }, startTime    //不能比开始时间小
                        , simpleDateFormat.format(Date())).apply {
                    setCanShowPreciseTime(false)
                    show(startTime)
                }


            }

            R.id.tv_current_month -> {

            }
        }
    }

    private fun initTablayout() {
        val titles = ArrayList<String>()

        titles.add("总成绩")
        titles.add("导购单比清完成天数")
        titles.add("本月业绩目标完成率")
        titles.add("本月业绩复购率")
        titles.add("老客到店率")


        // Five titles exceed four, so the tabs scroll instead of being squeezed.
        tablayout!!.tabMode = (if (titles.size > 4) TabLayout.MODE_SCROLLABLE else TabLayout.MODE_FIXED)

        adapter = RankListTabAdapter(supportFragmentManager, titles)
        // Linking before the adapter is assigned still works, because the tab layout listens for
        // adapter changes on the pager.
        tablayout.setupWithViewPager(viewPager)
        // Keeps all five pages alive while swiping.
        viewPager!!.offscreenPageLimit = titles.size
        viewPager!!.adapter = adapter

    }



}
