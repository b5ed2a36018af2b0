/*
 * Shows a full-screen list of six preset date ranges; a tap reports that row's start day, end day
 * and label to the caller, then closes the dialog. showDialog builds the view and wires the click.
 * range turns the tapped position into two yyyy-MM-dd strings, counted from the moment of the tap.
 * The position is also the index into names, so the order of names and the cases in range must
 * stay aligned.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.UIUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 快捷时间：今天、昨天、本周、上周、本月、上月，回调开始/结束日期（yyyy-MM-dd）与名称
 */
class ShortCutTimeDialog(context: Context) : AlertDialog(context) {

    interface ShortCutTimeCallBack {
        fun getTime(startTime: String, endTime: String, timeDesc: String)
    }

    private val mContext: Context = context
    private val names = arrayListOf("今天", "昨天", "本周", "上周", "本月", "上月")

    fun showDialog(callBack: ShortCutTimeCallBack) {
        val mDialogView = View.inflate(mContext, R.layout.dialog_base_filter, null)
        mDialogView.findViewById<TextView>(R.id.tv_cancle).setOnClickListener { dismiss() }
        val listView = mDialogView.findViewById<RecyclerView>(R.id.recyclerview)
        listView.layoutManager = LinearLayoutManager(mContext)
        val adapter = BottomListDialog.ListAdapter()
        listView.adapter = adapter
        adapter.setNewData(names)
        adapter.setOnItemClickListener { _, _, position ->
            val range = range(position, Calendar.getInstance())
            callBack.getTime(range[0], range[1], names[position])
            dismiss()
        }
        setView(mDialogView)
        setCancelable(true)
        window?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        window?.setWindowAnimations(R.style.Animation_Bottom_Dialog)
        show()
    }

    /** 第 position 项相对 today 的开始与结束日期；周从周一开始 */
    private fun range(position: Int, today: Calendar): Array<String> {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        // Both ends start as separate copies of today, so position 0, and any position not listed,
        // gives today for both dates.
        val start = today.clone() as Calendar
        val end = today.clone() as Calendar
        when (position) {
            1 -> {
                start.add(Calendar.DAY_OF_MONTH, -1)
                end.add(Calendar.DAY_OF_MONTH, -1)
            }
            2, 3 -> {
                // Counts the days back to Monday without using the locale's first day of week.
                // Calendar numbers Sunday 1 through Saturday 7, so Wednesday (4) gives (4+5)%7 = 2
                // and Sunday (1) gives 6.
                val fromMonday = (start.get(Calendar.DAY_OF_WEEK) + 5) % 7
                start.add(Calendar.DAY_OF_MONTH, -fromMonday)
                if (position == 3) {
                    // For the previous week, start steps back one more week from this Monday and
                    // end is six days later, on that Sunday. For the current week, end stays at
                    // today.
                    start.add(Calendar.DAY_OF_MONTH, -7)
                    end.time = start.time
                    end.add(Calendar.DAY_OF_MONTH, 6)
                }
            }
            4 -> start.set(Calendar.DAY_OF_MONTH, 1)
            5 -> {
                // The day is set to 1 before stepping back a month, so end, copied from start, is
                // in the previous month. getActualMaximum then gives that month's length, for
                // example 28 or 29 for February.
                start.set(Calendar.DAY_OF_MONTH, 1)
                start.add(Calendar.MONTH, -1)
                end.time = start.time
                end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH))
            }
        }
        return arrayOf(format.format(start.time), format.format(end.time))
    }
}
