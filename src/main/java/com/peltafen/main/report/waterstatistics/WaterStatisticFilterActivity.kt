/*
 * Lets the user pick a start and end date for the water statistics and returns them to the caller
 * with RESULT_OK. The initial dates come from the launching intent's extras. A shortcut dialog can
 * fill both dates, or two date pickers can set them one at a time. Picking a start date resets the
 * end to the "请选择" placeholder, so the end must then be picked again from a picker that begins at
 * the new start. Clear sets both dates to today. Confirm rejects an empty or placeholder date and
 * otherwise returns the texts shown in the views, not the fields.
 */
package com.peltafen.main.report.waterstatistics

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R
import com.peltafen.main.view.ShortCutTimeDialog
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.view.MeMenuView
import com.peltafen.view.view.datePicker.CustomDatePicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 流水统计筛选页面
 */
class WaterStatisticFilterActivity : BaseActivity(), View.OnClickListener {
    private var startTime: String? = null
    private var endTime: String? = null

    /**
     * Picker bounds and initial values use this date-and-minute pattern; the callbacks keep only
     * the date part of what is picked.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    override fun getLayoutId() = R.layout.activity_water_statistic_filter

    override fun initView() {
        super.initView()
        val intent = intent
        if (intent != null) {
            startTime = intent.getStringExtra("startTime")
            endTime = intent.getStringExtra("endTime")

            // These extras can be null when the caller put no value for them.
            findViewById<MeMenuView>(R.id.start_time).tvTextRight = startTime
            findViewById<MeMenuView>(R.id.end_time).tvTextRight = endTime
        }
        initListener()
    }

    private fun initListener() {
        findViewById<MeMenuView>(R.id.shortcut_time).setOnClickListener(this)
        findViewById<MeMenuView>(R.id.start_time).setOnClickListener(this)
        findViewById<MeMenuView>(R.id.end_time).setOnClickListener(this)
        findViewById<Button>(R.id.btn_delete).setOnClickListener(this)
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.shortcut_time -> {
                ShortCutTimeDialog(mContext).showDialog(object : ShortCutTimeDialog.ShortCutTimeCallBack {
                    // Only the views are updated here; confirm later reads the dates back from
                    // those views.
                    override fun getTime(startT: String, endT: String,timeDesc:String) {
                        findViewById<MeMenuView>(R.id.start_time).tvTextRight = startT
                        findViewById<MeMenuView>(R.id.end_time).tvTextRight = endT
                        findViewById<MeMenuView>(R.id.shortcut_time).tvTextRight = timeDesc
                    }
                })
            }

            R.id.start_time -> {
                val instance = Calendar.getInstance()
                instance.time = Date()
                // The start picker's range runs from two years ago up to now.
                instance.add(Calendar.YEAR, - 2)
                val customDatePicker1 = CustomDatePicker(
                        mContext,
                        CustomDatePicker.Callback { time ->
                            val timeStr = time.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            findViewById<MeMenuView>(R.id.start_time).tvTextRight = timeStr[0]
                            // The end is cleared so that an end date chosen against the old start
                            // cannot stay in place.
                            findViewById<MeMenuView>(R.id.end_time).tvTextRight = "请选择"
                        },
                        simpleDateFormat.format(instance.time),
                        simpleDateFormat.format(Date())
                )
                //只选择日期，不显示时分
                customDatePicker1.setCanShowPreciseTime(false)
                customDatePicker1.show(simpleDateFormat.format(Date()))
            }

            R.id.end_time -> {
                // The end picker needs a start date to use as its lower bound, so a missing start
                // or the placeholder stops here.
                if (TextUtils.isEmpty(findViewById<MeMenuView>(R.id.start_time).text) || TextUtils.equals("请选择",findViewById<MeMenuView>(R.id.start_time).text)) {
                    ToastUtils.showToast(GlobalApplication.getContext(), "请先选择开始时间")
                    return
                }
                // Appending " 00:00" makes the start date match the pattern, so it can serve as
                // the end picker's lower bound and its initial value.
                val myTime = findViewById<MeMenuView>(R.id.start_time).text.toString().trim() + " 00:00"
                val customDatePicker1 = CustomDatePicker(
                    mContext,
                    CustomDatePicker.Callback { time ->
                        val timeStr =
                            time.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        findViewById<MeMenuView>(R.id.end_time).tvTextRight = timeStr[0]
                    }, myTime,
                    simpleDateFormat.format(Date())
                )
                customDatePicker1.setCanShowPreciseTime(false)
                customDatePicker1?.show(myTime)
            }
            // Clear resets both dates to today and puts the placeholder back on the shortcut
            // label.
            R.id.btn_delete -> {
                val data = Calendar.getInstance()
                val df = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                var dateNow = df.format(data.time)
                findViewById<MeMenuView>(R.id.start_time).tvTextRight = dateNow
                findViewById<MeMenuView>(R.id.end_time).tvTextRight = dateNow
                findViewById<MeMenuView>(R.id.shortcut_time).tvTextRight = "请选择"
            }
            R.id.btn_confirm -> {
                // These locals shadow the fields and are read from the views, which capture any
                // changes made by the dialog or the pickers.
                val startTime = findViewById<MeMenuView>(R.id.start_time).text.toString().trim()
                val endTime = findViewById<MeMenuView>(R.id.end_time).text.toString().trim()
                if (TextUtils.isEmpty(startTime) || TextUtils.equals("请选择",startTime)) {
                    ToastUtils.showToast(GlobalApplication.getContext(), "请选择开始时间")
                    return
                }
                // The placeholder left when the start was re-picked counts as a missing end date.
                if (TextUtils.isEmpty(endTime) || TextUtils.equals("请选择",endTime)) {
                    ToastUtils.showToast(GlobalApplication.getContext(), "请选择结束时间")
                    return
                }

                val intent = Intent()
                // The caller reads these keys in its onActivityResult; no store selection is
                // returned from this page.
                intent.putExtra("startTime",startTime)
                intent.putExtra("endTime",endTime)
                setResult(RESULT_OK,intent)
                finish()
            }



        }
    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "筛选"
    }
}
