/*
 * Shows a full-window dialog for adjusting a store's points. The user picks a store, chooses
 * whether to add or subtract, and types an amount, while a preview field shows the current total
 * changed by that amount. showDialog must run first, because it shows the layout before initView
 * looks up the views. setShopData, setShopIntegralData and setCode fill the dialog after that. The
 * flag isPlus is set by the adjust spinner and read by the text watcher, by updateAfter and by the
 * confirm handler, which passes the store id and a signed amount to the listener.
 */
package com.peltafen.main.view

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.ShopBean
import com.syvolio.core.utils.MpsUtils
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions

@ContainerOptions(cache = CacheImplementation.SPARSE_ARRAY)
class ChangeIntegralDialog(context: Context) : AlertDialog(context) {

    private var mContext: Context = context
    /**
     * Created in initView, so it stays null until showDialog has run; a setShopData call before
     * then changes nothing because of the safe call.
     */
    var storeAdapter: ChangeIntegralStoreAdapter? = null

    /**
     * True while the first adjust option is selected. It decides whether the amount is added to or
     * subtracted from the current total, both in the preview and in the sign sent to the listener.
     */
    private var isPlus = true
    /**
     * listener gets the store id and the signed amount on confirm; onclick gets the id of each
     * store selected in the store spinner.
     */
    fun showDialog(listener: ((String?, Int) -> Unit)?, onclick: (String?) -> Unit) {
        val mDialogView = View.inflate(mContext, R.layout.dialog_change_integral, null)

        setView(mDialogView)
        setCancelable(true)
        val mWindow = window
        mWindow?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        mWindow?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        // An AlertDialog installs its content view only when shown, so show() has to come before
        // initView; otherwise findViewById returns null and the !! lookups throw.
        show()

        initView(listener, onclick)
    }

    private fun initView(listener: ((String?, Int) -> Unit)?, onclick: (String?) -> Unit) {
        storeAdapter = ChangeIntegralStoreAdapter(mContext, ArrayList())
        findViewById<Spinner>(R.id.sp_store)?.adapter = storeAdapter
        findViewById<Spinner>(R.id.sp_store)!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Spinner also reports its first selection, including the placeholder row, so
                // onclick can receive the placeholder's id as well.
                val shopBean = findViewById<Spinner>(R.id.sp_store)?.selectedItem as ShopBean
                onclick.invoke(shopBean.id)

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
        val adjustMethodList = ArrayList<String>()
        adjustMethodList.add("调增")
        adjustMethodList.add("调减")
        val adjustMethodListAdapter = ArrayAdapter(
            mContext, R.layout.item_spinner_right,
            R.id.text1,
            adjustMethodList
        )
        adjustMethodListAdapter.setDropDownViewResource(R.layout.item_spinner_text)
        findViewById<Spinner>(R.id.sp_adjust)!!.adapter = adjustMethodListAdapter
        // Selecting the first option here keeps isPlus in step with the spinner; the resulting
        // callback also runs updateAfter.
        findViewById<Spinner>(R.id.sp_adjust)!!.setSelection(0, true)
        findViewById<Spinner>(R.id.sp_adjust)!!.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    isPlus = position == 0
                    updateAfter()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener {
            // Position 0 is the placeholder row that setShopData inserts, so no real store has
            // been chosen.
            if (findViewById<Spinner>(R.id.sp_store)?.selectedItemPosition == 0) {
                ToastUtils.showToast("请选择店铺")
                return@setOnClickListener
            }
            if (findViewById<EditText>(R.id.et_code)?.text.toString().isBlank()) {
                ToastUtils.showToast("请输入调整积分")
                return@setOnClickListener
            }
            // Checks the preview rather than the typed text. Switching to subtract after typing a
            // large amount can leave a negative preview, and this check rejects it.
            if (MpsUtils.toInt(findViewById<TextView>(R.id.tv_integral_after)?.text.toString().trim())<0) {
                ToastUtils.showToast("调整后积分不能为负")
                return@setOnClickListener
            }
            val storeBean = findViewById<Spinner>(R.id.sp_store)?.selectedItem as ShopBean
            // Text that does not parse counts as 0. For example, "30" with subtract selected sends
            // (id, -30).
            val oldCode = findViewById<EditText>(R.id.et_code)?.text.toString().trim().toIntOrNull() ?: 0
            if (isPlus) {
                listener?.invoke(storeBean.id, oldCode)
            } else {
                listener?.invoke(storeBean.id, -oldCode)
            }
        }
        findViewById<EditText>(R.id.et_code)!!.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {

                // Turns a full-width minus into an ASCII one and collapses a double minus. A
                // trailing minus after other text, as in "5-", is deleted, and that edit runs this
                // watcher again.
                var newCode = s.toString().trim().replace("－", "-").replace("--", "-")
                if (newCode.length > 1 && newCode.endsWith("-")) {
                    s?.delete(newCode.length - 1, newCode.length)
                    return
                }

                // When the text was rewritten, setText moves the cursor to the end and runs the
                // watcher again on the normalized text, which then reaches the code below.
                if (newCode != s.toString().trim()) {
                    findViewById<EditText>(R.id.et_code)!!.setText(newCode)
                    findViewById<EditText>(R.id.et_code)!!
                        .setSelection(findViewById<EditText>(R.id.et_code)!!.text.length)
                    return
                }

                if (MpsUtils.checkPriceResetZero(newCode)) {
                    newCode = "0"
                }
                // An empty current total counts as 0.
                val oldNum = if (findViewById<TextView>(R.id.tv_integral_now)!!.text.isNullOrEmpty())
                    0
                else
                    findViewById<TextView>(R.id.tv_integral_now)!!.text.toString().trim().toInt()
                if (isPlus) {
                    findViewById<TextView>(R.id.tv_integral_after)!!.text = "${oldNum + newCode.toInt()}"
                } else {
                    // In subtract mode an amount above the current total loses its last typed
                    // character. With a total of 50, typing "57" goes back to "5", and the next
                    // pass shows 45.
                    if (oldNum < newCode.toInt() && newCode.isNotEmpty()) {
                        s?.delete(newCode.length - 1, newCode.length)
                        return
                    }
                    val integralAfter = oldNum - newCode.toInt()
                    findViewById<TextView>(R.id.tv_integral_after)!!.text = "$integralAfter"
                }
                // The preview row and its icon appear the first time a non-empty amount is
                // entered; this watcher never hides them again.
                if (!TextUtils.isEmpty(newCode)) {
                    if (findViewById<LinearLayout>(R.id.ll_after)!!.visibility == View.GONE) {
                        findViewById<LinearLayout>(R.id.ll_after)!!.visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_left)!!.visibility = View.VISIBLE
                    }
                }
            }

        })
    }

    /**
     * setText runs the text watcher, so the preview updates too.
     */
    fun setCode(code: String?) {
        findViewById<EditText>(R.id.et_code)?.setText(code)
    }

    /**
     * Both the current and the preview fields start at the total, then updateAfter applies any
     * amount already typed. A null total leaves both fields as they are.
     */
    fun setShopIntegralData(integralTotal: String?) {
        if (integralTotal != null) {
            findViewById<TextView>(R.id.tv_integral_now)!!.text = integralTotal
            findViewById<TextView>(R.id.tv_integral_after)!!.text = integralTotal
            updateAfter()
        }
    }

    /**
     * The placeholder row always sits at index 0, ahead of the real stores, which is why confirm
     * rejects position 0. A null list leaves only the placeholder.
     */
    fun setShopData(list: ArrayList<ShopBean>?) {
        val newList = ArrayList<ShopBean>()
        val tempShop = ShopBean()
        tempShop.storeName="请选择"
        newList.add(0, tempShop)
        if (list != null) {
           newList.addAll(list)
        }
        storeAdapter?.setNewData(newList)
    }

    /**
     * Recomputes the preview without trimming or deleting input, and treats a non-numeric amount
     * as 0. With a total of 100, an amount of 20 and subtract selected, the preview shows 80.
     */
    fun updateAfter() {
        val oldNum = if (findViewById<TextView>(R.id.tv_integral_now)!!.text.isNullOrEmpty())
            0
        else
            findViewById<TextView>(R.id.tv_integral_now)!!.text.toString().trim().toInt()

        var newNum = 0
        if (!findViewById<EditText>(R.id.et_code)!!.text.isNullOrEmpty()) {
            newNum = findViewById<EditText>(R.id.et_code)!!.text.toString().trim().toIntOrNull() ?: 0
        }
        if (isPlus) {
            findViewById<TextView>(R.id.tv_integral_after)!!.text =
                "${oldNum + newNum}"
        } else {
            findViewById<TextView>(R.id.tv_integral_after)!!.text =
                "${oldNum - newNum}"
        }
    }


}
