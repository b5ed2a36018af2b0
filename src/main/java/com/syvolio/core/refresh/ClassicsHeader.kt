/*
 * Refresh header built from one centred TextView. The refresh layout calls onStateChanged as a
 * pull moves through its states and onFinish at the end, and each call only swaps the text.
 */
package com.syvolio.core.refresh

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/** Pull-to-refresh header: one line of state text. */
class ClassicsHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SimpleComponent(context, attrs, defStyleAttr), RefreshHeader {

    private val title = TextView(context).apply {
        textSize = 14f
        setTextColor(Color.parseColor("#666666"))
        text = TEXT_PULLING
    }

    init {
        gravity = Gravity.CENTER
        // 20 dp of vertical padding is converted to pixels, e.g. 40 px at density 2.0.
        val pad = (20 * resources.displayMetrics.density).toInt()
        setPadding(0, pad, 0, pad)
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { addRule(CENTER_IN_PARENT) })
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            // None resets the text, so the next pull starts from the pulling prompt.
            RefreshState.None, RefreshState.PullDownToRefresh -> title.text = TEXT_PULLING
            RefreshState.ReleaseToRefresh -> title.text = TEXT_RELEASE
            RefreshState.Refreshing, RefreshState.RefreshReleased -> title.text = TEXT_REFRESHING
            else -> {}
        }
    }

    /**
     * The returned 500 is how many milliseconds the result text stays before the header closes.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        title.text = if (success) TEXT_FINISH else TEXT_FAILED
        return 500
    }

    companion object {
        const val TEXT_PULLING = "下拉可以刷新"
        const val TEXT_RELEASE = "释放立即刷新"
        const val TEXT_REFRESHING = "正在刷新..."
        const val TEXT_FINISH = "刷新完成"
        const val TEXT_FAILED = "刷新失败"
    }
}
