/*
 * Shows a wrap-content popup with a text label and a delete icon that closes it. While the popup
 * is built, the host activity's window is dimmed to 0.8 alpha, and dismiss puts it back to 1.0.
 * The context has to be an Activity, because both the dimming and the restore cast it to one.
 */
package com.peltafen.main.dialog

import android.app.ActionBar
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.peltafen.main.R

class TextPopupWin(context: Context) : PopupWindow() {

    /**
     * Declared before init because initView reads it while the constructor runs.
     */
    private val mContext = context

    init {
        initView()
    }

    private fun initView(){
        val contentView = View.inflate(mContext, R.layout.layout_pop_text, null)
        tv_name = contentView.findViewById(R.id.tv_name)
        iv_delete = contentView.findViewById(R.id.iv_delete)

        width = ActionBar.LayoutParams.WRAP_CONTENT
        height = ActionBar.LayoutParams.WRAP_CONTENT

        // With focus and outside touch both on, a tap outside the popup closes it.
        isFocusable = true //给它加一个焦点

        //点击外部关闭popWindow
        setOutsideTouchable(true)

        setContentView(contentView)
        // 设置SelectPopupWindow弹出窗体的背景
        setBackgroundDrawable(ColorDrawable(0))

        //设置背景色
        backgroundAlpha(mContext as Activity, 0.8f)

        // Closing goes through the overridden dismiss, so the activity's dimming is undone too.
        iv_delete.setOnClickListener {
            dismiss()
        }
    }

    fun setText(text: String){
        tv_name.text = text
    }

    /**
     * Dismissing only through the parent would leave the activity window at 0.8 alpha.
     */
    override fun dismiss() {
        super.dismiss()
        backgroundAlpha(mContext as Activity, 1.0f)
    }

    /**
     * 设置背景色
     * @param activity
     * @param bgAlpha
     */
    fun backgroundAlpha(activity: Activity?, bgAlpha: Float) {
        // The alpha change takes effect only when the attributes are written back to the window
        // below, and FLAG_DIM_BEHIND is added again on every call.
        val lp: WindowManager.LayoutParams? = activity?.window?.attributes
        lp?.alpha = bgAlpha
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        activity?.window?.attributes = lp
    }

    /**
     * Declared after init without initializers, so the values assigned in initView are kept.
     */
    lateinit var tv_name : TextView
    lateinit var iv_delete : ImageView
}
