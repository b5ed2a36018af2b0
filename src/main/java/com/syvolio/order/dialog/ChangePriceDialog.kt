/*
 * Shows a full-screen price-adjustment dialog that cannot be cancelled, and returns the user's
 * choices as a ChangePriceData through a callback. A two-column checkbox grid marks which price
 * types to change by writing isSelected straight onto the caller's PriceTypeItem objects, and the
 * confirm handler later reads those same flags. Spinners pick the base price type, the operation
 * and the rounding accuracy. The operation spinner switches between an amount field and a
 * discount-plus-accuracy block. showDialog must call show() before initView, because the dialog's
 * views are only found once the dialog has been created.
 */
package com.syvolio.order.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.PriceTypeItem
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.DeepCopyUtils
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.R
import com.syvolio.order.data.ChangePriceData
import kotlinx.android.extensions.CacheImplementation
import kotlinx.android.extensions.ContainerOptions
import kotlinx.android.synthetic.main.dialog_change_price.*

@ContainerOptions(CacheImplementation.SPARSE_ARRAY)
class ChangePriceDialog (context: Context) : AlertDialog(context) {
    private var mContext: Context = context
    // typeData feeds the operation spinner: positions 0 and 1 use the amount field and position 2
    // uses the discount field.
    private val typeData = context.resources.getStringArray(R.array.sign_of_operation)
    private val accuracyData = mContext.resources.getStringArray(R.array.select_accuracy)

    /**
     * 显示对话框
     */
    fun showDialog(priceTypeList: ArrayList<PriceTypeItem>,listener: ((data : ChangePriceData) -> Unit)?) {
        // The layout is handed to setView, so findViewById on the dialog itself finds these
        // children once the dialog is shown.
        val view = View.inflate(mContext, R.layout.dialog_change_price, null)
        setView(view)
        setCancelable(false) // dialog不允许取消
        // A transparent background and MATCH_PARENT size let the layout draw its own panel across
        // the whole screen.
        val window = window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000)))
        }
        if (window != null) {
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        show()
        // initView runs after show() because AlertDialog installs its content when it is created;
        // before that, every findViewById(...)!! below would get null and throw.
        initView(priceTypeList,view,listener)
    }

    private fun initView(
        priceTypeList: ArrayList<PriceTypeItem>,
        view: View?,
        listener: ((data : ChangePriceData) -> Unit)?
    ) {

        initRecycler(priceTypeList)

        val  adapter = ArrayAdapter(mContext, R.layout.item_sppiner_right, R.id.text1, typeData)
        adapter.setDropDownViewResource(R.layout.item_spinner_text)
        findViewById<Spinner>(R.id.sp_type)!!.adapter = adapter

        // Changing the operation switches the input block: positions 0 and 1 show the amount
        // field, position 2 shows the discount and accuracy fields, and any other position changes
        // nothing.
        findViewById<Spinner>(R.id.sp_type)!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                l: Long
            ) {
                when(position){
                    0,1->{
                        changeViewType(false)
                    }
                    2->{
                        changeViewType(true)
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }

        val adapter1 = ArrayAdapter(mContext, R.layout.item_sppiner_right, R.id.text1, accuracyData)
        adapter1.setDropDownViewResource(R.layout.item_spinner_text)
        findViewById<Spinner>(R.id.sp_accuracy)!!.adapter = adapter1

        // Extra entries are inserted into this copy rather than into priceTypeList, which also
        // backs the checkbox grid and is read on confirm.
        val copy = DeepCopyUtils.copy(priceTypeList)

        // The cost-price entry with id "-1" is offered only when Constants.sensitiveList contains
        // SENSITIVE_COST_PRICE.
        var newItem = PriceTypeItem("-1", "进货价")
        if(Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)){
            copy.add(0,newItem)
        }

        // This entry is inserted at index 0 after the cost-price entry, so the null-id placeholder
        // always comes first and is the spinner's initial selection; confirm rejects it.
        newItem = PriceTypeItem(null, "请选择")

        //新增
        copy.add(0,newItem)
        val adapter2 = ArrayAdapter(mContext, R.layout.item_sppiner_right, R.id.text1, copy)
        adapter2.setDropDownViewResource(R.layout.item_spinner_text)
        findViewById<Spinner>(R.id.sp_price_type)!!.adapter = adapter2

        // Tapping the title shows the tips panel, and tapping the panel hides it again.
        findViewById<TextView>(R.id.tv_title)!!.setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_tips)!!.visibility = View.VISIBLE
        }

        findViewById<LinearLayout>(R.id.ll_tips)!!.setOnClickListener {
            findViewById<LinearLayout>(R.id.ll_tips)!!.visibility = View.GONE
        }

        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {
            dismiss()
        }

        // Confirm checks its inputs in order: target types, then base type, then amount or
        // discount. It stops at the first missing value with a toast. It never dismisses the
        // dialog itself, while cancel only dismisses and never calls the listener.
        findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener {
            val changePriceData = ChangePriceData()
            changePriceData.priceTypeIds = ArrayList<String>()
            priceTypeList.forEach {
                if(it.isSelected){
                    // A checked item with a null id still adds an empty string, so it gets past
                    // the emptiness check below.
                    changePriceData.priceTypeIds?.add(it.priceTypeId?: "")
                }
            }

            if (changePriceData.priceTypeIds.isNullOrEmpty()){
                ToastUtils.showToast("请选择调整价格类型")
                return@setOnClickListener
            }

            val selectedItem = findViewById<Spinner>(R.id.sp_price_type)!!.selectedItem as PriceTypeItem
            if(selectedItem.priceTypeId.isNullOrEmpty()){
                ToastUtils.showToast("请选择调整价格需要基于的价格类型")
                return@setOnClickListener
            }else{
                changePriceData.priceTypeId = selectedItem.priceTypeId
            }

            //Spinner选择的位置，根据其值
            val position = findViewById<Spinner>(R.id.sp_type)!!.selectedItemPosition
            // type is one-based: position 0 gives 1, position 1 gives 2 and position 2 gives 3.
            changePriceData.type = position + 1

            when(position){
                0,1 ->{
                    val text = findViewById<EditText>(R.id.et_price)!!.text.toString().trim()
                    if(text.isEmpty()){
                        ToastUtils.showToast("请输入调整金额")
                        return@setOnClickListener
                    }
                    changePriceData.price = text
                }
                2->{
                    val text = findViewById<EditText>(R.id.et_discount)!!.text.toString().trim()
                    if(text.isEmpty()){
                        ToastUtils.showToast("请输入调整折扣")
                        return@setOnClickListener
                    }
                    changePriceData.pricePercentage = text

                    // Accuracy positions 1 and 2 map to themselves; position 0 or any other maps
                    // to 3. For example, leaving the spinner on its first entry yields
                    // bigDecimalType 3.
                    changePriceData.bigDecimalType = when(findViewById<Spinner>(R.id.sp_accuracy)!!.selectedItemPosition){
                        1->{ 1 }
                        2->{ 2 }
                        else->{ 3 }
                    }
                }
            }

            listener?.invoke(changePriceData)
        }

        // Caps the discount text: if it parses as an integer above 1000, the last character is
        // removed, so typing "1001" leaves "100". Text that is not a plain integer, such as "" or
        // "12.5", throws inside toInt and is left as typed.
        findViewById<EditText>(R.id.et_discount)!!.addTextChangedListener(object :SimpleTextWatcher(){
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val value = s.toString().trim()
                try {
                    if (value.toInt() > 1000 && s != null) {
                        s.delete(value.length - 1, value.length)
                    }
                } catch (e: Exception) {

                }
            }

        })
    }

    // Uses the synthetic accessors for dialog_change_price, which look views up on this dialog and
    // cache them in a sparse array as ContainerOptions sets.
    fun changeViewType(showDiscountView : Boolean){
        if(showDiscountView){
            MpsUtils.setViewVisible(View.VISIBLE,tv_text_discount,et_discount,tv_text_accuracy,sp_accuracy)
            MpsUtils.setViewVisible(View.GONE,tv_text3,et_price)
        }else{
            MpsUtils.setViewVisible(View.GONE,tv_text_discount,et_discount,tv_text_accuracy,sp_accuracy)
            MpsUtils.setViewVisible(View.VISIBLE,tv_text3,et_price)
        }
    }

    // The adapter holds priceTypeList itself, not a copy, so checkbox changes land on the caller's
    // items.
    private fun initRecycler(priceTypeList: List<PriceTypeItem>) {
        findViewById<RecyclerView>(R.id.rv_list)!!.layoutManager = GridLayoutManager(mContext,2)
        findViewById<RecyclerView>(R.id.rv_list)!!.adapter = PriceListAdapter(priceTypeList)
    }

    class PriceListAdapter(devices: List<PriceTypeItem>) :
        BaseQuickAdapter<PriceTypeItem, BaseViewHolder>(R.layout.item_checkbox, devices) {
        override fun convert(baseViewHolder: BaseViewHolder, item: PriceTypeItem) {
            baseViewHolder.getView<CheckBox>(R.id.cb_select).let {
                it.text = item.name
                it.isChecked = item.isSelected
                // Only a user's press updates isSelected. Assigning isChecked during a rebind can
                // fire the listener left on a recycled view, and without this check it would
                // overwrite the flag of the item that view showed before.
                it.setOnCheckedChangeListener { compoundButton, b ->
                    if (compoundButton.isPressed){
                        item.isSelected = b
                    }
                }
            }
        }
    }
}
