/*
 * Shows a dialog that lays out a price digit by digit, so the user can tap one digit and drop it
 * along with every lower digit. The dropped part becomes the amount passed on when OK is pressed.
 * The constructor rounds the price to two decimals, fills eight digit views through resetPrice and
 * sends every click to onClick. Tapping a digit runs changeTextViewBg, which rebuilds the display,
 * zeroes the chosen digits and stores the dropped amount in mlPrice. dismiss and cancel do nothing
 * until show has created the dialog.
 */
package com.syvolio.order.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ConversionUtils
import com.peltafen.utils.utils.SpUtils
import com.peltafen.utils.utils.ToastUtils
import com.syvolio.order.R

import java.math.BigDecimal

import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.extensions.LayoutContainer

/**
 * Extends AlertDialog.Builder and keeps the single AlertDialog it builds, so the same instance is
 * shown, dismissed and cancelled.
 */
@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class MlSetDialog(context: Context, price: String)
    : AlertDialog.Builder(context)
    , View.OnClickListener , LayoutContainer {
    private val mView: View = View.inflate(context, R.layout.dialog_price_ml, null)
    private var alertDialog: AlertDialog? = null
    /**
     * Index i holds tv_price(i+1), matching the position passed to changeTextViewBg: 0 is
     * hundredths, 1 tenths, 2 units, and so on up to 7.
     */
    private var tvList: ArrayList<TextView> = ArrayList()
    private var price:String = "0.00"
    private var mlPrice:String = "0.00"
    /**
     * Holds the chosen position + 1. It starts from the value stored under KEY_ML_TYPE and is
     * written back only when OK is pressed with the switch on.
     */
    private var mlType:Int = 0
    var btnOkListener : BtnMlOkListener? = null
    /**
     * When true, OK leaves the dialog open and the caller must close it.
     */
    private var dealDismissByUser = false
    override val containerView: View
        get() = mView
    init {
        mlType = SpUtils.getInt(GlobalApplication.getContext(),"KEY_ML_TYPE")
        setView(mView)
        // The price string must be numeric, because BigDecimal throws otherwise. Rounding gives
        // exactly two decimals, e.g. "12" becomes "12.00", so resetPrice always finds two decimal
        // digits.
        this.price = keepTwoDecimal(price)
        tvList.add(containerView.findViewById<TextView>(R.id.tv_price1))
        tvList.add(containerView.findViewById<TextView>(R.id.tv_price2))
        tvList.add(containerView.findViewById<TextView>(R.id.tv_price3))
        tvList.add(containerView.findViewById<TextView>(R.id.tv_price4))
        tvList.add(containerView.findViewById<TextView>(R.id.tv_price5))
        tvList.add(containerView.findViewById<TextView>(R.id.tv_price6))
        tvList.add(containerView.findViewById<TextView>(R.id.tv_price7))
        tvList.add(containerView.findViewById<TextView>(R.id.tv_price8))
        resetPrice()
        setonClickListener(containerView.findViewById<TextView>(R.id.tv_price1),
            containerView.findViewById<TextView>(R.id.tv_price2),
            containerView.findViewById<TextView>(R.id.tv_price3),
            containerView.findViewById<TextView>(R.id.tv_price4),
            containerView.findViewById<TextView>(R.id.tv_price5),
            containerView.findViewById<TextView>(R.id.tv_price6),
            containerView.findViewById<TextView>(R.id.tv_price7),
            containerView.findViewById<TextView>(R.id.tv_price8))
        containerView.findViewById<Button>(R.id.btn_left).setOnClickListener(this)
        containerView.findViewById<Button>(R.id.btn_ok).setOnClickListener(this)
        containerView.findViewById<TextView>(R.id.tv_reset).setOnClickListener(this)
    }

    fun setonClickListener(vararg textView:TextView){
        for (v in textView){
            v.setOnClickListener(this)
        }
    }

    fun setBtnMlOkListener(btnOkListener: BtnMlOkListener): MlSetDialog {
        this.btnOkListener = btnOkListener
        return this
    }

    fun dismiss() {
        alertDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    fun cancel() {
        alertDialog?.let {
            if (it.isShowing)
                it.cancel()
        }
    }

    override fun show(): AlertDialog {
        if (alertDialog == null) {
            alertDialog = create()
        }
        // The guard skips calling show again on a dialog that is already showing, so repeated show
        // calls are harmless.
        if (!alertDialog!!.isShowing) {
            alertDialog!!.show()
        }
        alertDialog?.window?.setBackgroundDrawableResource(com.peltafen.view.R.drawable.transparent)
        return alertDialog!!
    }

    // tv_price1/tv_price2 hold the decimals, tv_price3..tv_price8 the integer digits from the right
    fun resetPrice(){
        // "123.45" splits into ["123","45"]: tv_price2 gets 4, tv_price1 gets 5, and tv_price3 to
        // tv_price5 get 3, 2 and 1.
        var priceList = price.split(".")
        if (priceList.size > 1){
            var dotStr = priceList[1]
            if (dotStr.isNotEmpty()){
                containerView.findViewById<TextView>(R.id.tv_price2).text = dotStr[0].toString()
            }
            if (dotStr.length > 1){
                containerView.findViewById<TextView>(R.id.tv_price1).text = dotStr[1].toString()
            }
        }
        var intStr = priceList[0]

        // Views with no matching digit keep whatever text they had. At most six integer digits are
        // shown.
        if (intStr.isNotEmpty()){
            containerView.findViewById<TextView>(R.id.tv_price3).text = intStr[intStr.length-1].toString()
        }
        if (intStr.length>1){
            containerView.findViewById<TextView>(R.id.tv_price4).text = intStr[intStr.length-2].toString()
        }
        if (intStr.length>2){
            containerView.findViewById<TextView>(R.id.tv_price5).text = intStr[intStr.length-3].toString()
        }
        if (intStr.length>3){
            containerView.findViewById<TextView>(R.id.tv_price6).text = intStr[intStr.length-4].toString()
        }
        if (intStr.length>4){
            containerView.findViewById<TextView>(R.id.tv_price7).text = intStr[intStr.length-5].toString()
        }
        if (intStr.length>5){
            containerView.findViewById<TextView>(R.id.tv_price8).text = intStr[intStr.length-6].toString()
        }
        // Clears any gray highlight left by an earlier digit choice.
        for (i in 0 until 8){
            tvList[i].setBackgroundResource(R.drawable.btn_gray2_bg_radius4)
        }
    }

    // Drops every digit up to the given position (counted from the cents) and keeps it as mlPrice
    fun changeTextViewBg(position:Int){
        var pri = price.toDouble()
        // Meant to give the price in cents as a digit string, e.g. "123.45" gives "12345". Its
        // length limits which positions can be chosen.
        var priBig = Arith.mul(pri,100.0).toLong().toString()
        // A position past the leading digit has no digit in the price, e.g. position 1 for "0.05"
        // (cents "5"). In that case a toast is shown and nothing changes.
        if (position >= priBig.length){
            ToastUtils.showToast("此处超过商品金额，请重新选择")
            return
        }
        mlType = position +1
        // Resetting first restores digits zeroed by an earlier tap, so only the new choice stays
        // zeroed.
        resetPrice()
        for (i in 0 until 8){
            if (i <= position){
                tvList[i].text = "0"
                tvList[i].setBackgroundResource(R.drawable.btn_gray_bg_radius4)
            }
        }
        // Keeps the last position+1 cent digits. For "12345" at position 2 that is "345", which
        // divided by 100 gives an mlPrice of 3.45. Position 4 keeps all of "12345" and drops the
        // whole 123.45.
        var offInt = priBig.substring(priBig.length-1-position)
        mlPrice = Arith.div(offInt.toDouble(),100.0,2).toString()
        containerView.findViewById<TextView>(R.id.tv_ml).text = "¥ "+ ConversionUtils.changeValue(mlPrice.toDouble())
    }
    override fun onClick(v: View) {
        when(v.id){
            R.id.tv_price1 -> {
                changeTextViewBg(0)
            }
            R.id.tv_price2 -> {
                changeTextViewBg(1)
            }
            R.id.tv_price3 -> {
                changeTextViewBg(2)
            }
            R.id.tv_price4 -> {
                changeTextViewBg(3)
            }
            R.id.tv_price5 -> {
                changeTextViewBg(4)
            }
            R.id.tv_price6 -> {
                changeTextViewBg(5)
            }
            R.id.tv_price7 -> {
                changeTextViewBg(6)
            }
            R.id.tv_price8 -> {
                changeTextViewBg(7)
            }
            R.id.tv_reset -> {
                // Restores all digits and sets the dropped amount to zero, while mlType keeps its
                // last value.
                resetPrice()
                mlPrice = "0"
                containerView.findViewById<TextView>(R.id.tv_ml).text = "¥ "+ 0
            }
            R.id.btn_ok -> {
                // With the switch on, the position is saved so the next dialog reads it back into
                // mlType.
                val isAuto = containerView.findViewById<Switch>(R.id.sw_btn).isChecked
                if (isAuto){
                    SpUtils.saveInt(GlobalApplication.getContext(),"KEY_ML_TYPE",
                        mlType)
                }
                btnOkListener?.let {
                    // The listener gets the dropped amount as text, which is "0.00" if no digit
                    // was tapped.
                    it.onBtnOkClick(mlPrice)
                }
                if (!dealDismissByUser) {
                    dismiss()
                }
            }
            R.id.btn_left -> {
                dismiss()
            }
        }
    }
    /**
     * Returns this so it can be chained while building, and it must be called before OK is tapped.
     */
    fun dealDismissOwn():MlSetDialog{
        dealDismissByUser = true
        return this
    }
    //保存2位小数点
    fun keepTwoDecimal(d: String): String {
        val b = BigDecimal(d)
        // Half-up rounding turns "3.456" into "3.46" and "1.005" into "1.01".
        val f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP)
        return f1.toString()
    }
}
