/*
 * Keeps the paging state of a bar chart. setXAxis or notifyDataSetChanged records the label count,
 * entry count and visible range. setlast then scrolls the chart and reports the visible ends
 * through moveBack. notifyDataSetChanged has to run before setlast so that entryCount matches the
 * data. After onDestroy the listener is gone and setlast reports nothing.
 */
package com.peltafen.main.utils.chart

import android.content.Context
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.peltafen.main.data.SupplerChartBeanItem
import kotlin.math.max

/**
 * 柱状图（按日/按月的数量趋势）：放入数据、横轴可见范围、移到最新的一段；
 * 可见范围变化时通过 [ChartMoveBack.endpoint] 告诉页面左右两端的下标；拖到最左端时 [ChartMoveBack.moveEndpoint] 让页面加载更早的数据
 */
class BarChartUtils(
    private var context: Context?,
    barChart: BarChart?,
    private val dragEnabled: Boolean,
    private val scaleXEnabled: Boolean,
    private val scaleYEnabled: Boolean,
    private var moveBack: ChartMoveBack?
) {

    interface ChartMoveBack {
        /** 当前可见的左右两端（横轴下标） */
        fun endpoint(left: Float, right: Float)

        /** 拖到了最左端 / 最右端 */
        fun moveEndpoint(isMoveLeft: Boolean, isMoveRight: Boolean)
    }

    private var labelCount = 6
    private var rangeMaximum = 5f
    /**
     * This is the number of bar entries. setlast compares it with added to recognise a first load.
     */
    private var entryCount = 0
    /**
     * The left edge of the visible window, kept between setlast calls.
     */
    private var lowestVisibleX = 0f
    private var isDay = false

    init {
        barChart?.setNoDataText(NO_DATA)
    }

    /** 横轴：显示的标签数、数据个数、一屏最多显示的范围 */
    fun setXAxis(barChart: BarChart?, labelCount: Int, count: Int, rangeMaximum: Int) {
        this.labelCount = labelCount
        this.entryCount = count
        this.rangeMaximum = rangeMaximum.toFloat()
    }

    fun notifyDataSetChanged(
        barChart: BarChart?, entries: ArrayList<BarEntry>, dates: ArrayList<SupplerChartBeanItem>,
        isDay: Boolean, labelCount: Int
    ) {
        this.isDay = isDay
        this.labelCount = labelCount
        this.entryCount = entries.size
        // The entries are copied into a fresh list, and the data set label is empty.
        barChart?.data = BarData(BarDataSet(ArrayList(entries), ""))
    }

    /** 新加载了 [added] 个更早的数据后，可见范围停在最新的一段（首次）或原来看的位置（向左加载更多） */
    fun setlast(barChart: BarChart?, added: Int) {
        // When every entry is new, the view starts at the newest window; for example, 30 entries
        // with a range of 5 start at 24. Otherwise the window shifts right by added so the same
        // bars stay in view; for example, 10 + 15 = 25. Negative results are clamped to 0.
        lowestVisibleX = if (added == entryCount) max(0f, entryCount - 1 - rangeMaximum) else max(0f, lowestVisibleX + added)
        barChart?.setVisibleXRangeMaximum(rangeMaximum)
        barChart?.moveViewToX(lowestVisibleX)
        barChart?.invalidate()
        moveBack?.endpoint(lowestVisibleX, lowestVisibleX + rangeMaximum)
    }

    /** 没有数据：清空图表，显示无数据提示 */
    fun NotShowNoDataText(barChart: BarChart?) {
        barChart?.setNoDataText(NO_DATA)
        barChart?.clear()
    }

    fun onDestroy() {
        moveBack = null
        context = null
    }

    companion object {
        private const val NO_DATA = "暂无数据"
    }
}
