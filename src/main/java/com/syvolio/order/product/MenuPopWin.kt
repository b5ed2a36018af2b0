/*
 * A dropdown action menu 150dp wide, built from pop_product_list_set. Each of its seven text
 * buttons reports a fixed index, 0 through 6, to one OnItemClickListener. setBtnTopListener must
 * be called before any button is tapped, because the listener is lateinit and every click reads
 * it. setChangeStatus chooses which of the two status-change buttons to show. backgroundAlpha dims
 * the host activity's window and is separate from showing the popup.
 */
package com.syvolio.order.product

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.UIUtils
import com.syvolio.order.R

class MenuPopWin(private val mContext: Context) : PopupWindow() {
    /**
     * This is read by every button click. If it is not set first, a tap throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var btnListener : OnItemClickListener
    lateinit var tv_change_open: TextView
    lateinit var tv_change_close: TextView
    /**
     * The views are inflated and wired here, so tv_change_open and tv_change_close exist before
     * setChangeStatus can use them.
     */
    init {
        init()
    }

    fun setBtnTopListener(btnListener: OnItemClickListener){
        this.btnListener = btnListener
    }

    /**
     * Status "1" shows only the close option, and "2" shows only the open option. Any other value,
     * including an empty string, shows both.
     */
    fun setChangeStatus(status: String){
        if (status == "1"){
            tv_change_open.visibility = View.GONE
            tv_change_close.visibility = View.VISIBLE
        }else if(status == "2"){
            tv_change_open.visibility = View.VISIBLE
            tv_change_close.visibility = View.GONE
        }else{
            tv_change_open.visibility = View.VISIBLE
            tv_change_close.visibility = View.VISIBLE
        }

    }

    private fun init() {
        val view: View = UIUtils.inflate(GlobalApplication.getContext(), R.layout.pop_product_list_set)


        // 设置弹出窗体的宽
        width = UIUtils.dip2px(GlobalApplication.getContext(), 150)
        // 设置弹出窗体的高
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        tv_change_open  = view.findViewById(R.id.tv_change_open)
        tv_change_close = view.findViewById(R.id.tv_change_close)

        // A non-null background, together with focusable and outside-touchable, lets a touch
        // outside the popup or the back key dismiss it.
        setBackgroundDrawable(BitmapDrawable()) // 设置弹出窗体的背景
        isFocusable = true // 设置弹出窗体可点击

        isOutsideTouchable = true
        contentView = view
        //添加
        view.findViewById<TextView>(R.id.tv_add).setOnClickListener{
            // The indices follow the menu order: 0 add, 1 print, 2 open, 3 close, 4 classify, 5
            // change price, 6 view log.
            btnListener.onItemClick(0)
        }
        //打印
        view.findViewById<TextView>(R.id.tv_print).setOnClickListener{
            btnListener.onItemClick(1)
        }
        //改为过活
        view.findViewById<TextView>(R.id.tv_change_open).setOnClickListener{
            btnListener.onItemClick(2)
        }
        //改为过死
        view.findViewById<TextView>(R.id.tv_change_close).setOnClickListener{
            btnListener.onItemClick(3)
        }
        //分类
        view.findViewById<TextView>(R.id.tv_classify).setOnClickListener{
            btnListener.onItemClick(4)
        }
        //改价
        view.findViewById<TextView>(R.id.tv_change_price).setOnClickListener{
            btnListener.onItemClick(5)
        }
        //查看记录
        view.findViewById<TextView>(R.id.tv_check_log).setOnClickListener{
            btnListener.onItemClick(6)
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    fun backgroundAlpha(context: Activity?, bgAlpha: Float) {
        // A null activity or window makes this a no-op. The alpha should lie between 0.0 and 1.0;
        // for example, 0.5 dims the screen behind the popup to half.
        val lp: WindowManager.LayoutParams? = context?.window?.attributes
        lp?.alpha = bgAlpha //0.0-1.0
        context?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        val window = context?.window
        // The modified attributes must be assigned back to the window for the new alpha to take
        // effect.
        window?.attributes = lp
    }

    override fun dismiss() {
        super.dismiss()
    }


    /**
     * Receives the index of the tapped menu button.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
