/*
 * Builds a full-screen dialog for creating or editing an order rule, which has a name plus a list
 * of discount rows, and returns it through OrderRuleDialogCallback. The constructor's type chooses
 * the mode: 0 starts a fresh rule with one empty row, and any other value edits the rule stored by
 * setOrderRule, which must be called before showDialog because orderRuleBean is lateinit.
 * ItemAdapter writes each row's typed amount and discount straight into its OrderDiscount bean. On
 * confirm, checkInfo validates the rows, filters them and commits them to orderRuleBean before the
 * callback receives it.
 */
package com.peltafen.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.GlobalApplication
import com.peltafen.main.R
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.syvolio.core.data.OrderDiscount
import com.syvolio.core.data.OrderRuleBean
import com.syvolio.core.utils.DeepCopyUtils

/**
 * Only 0 counts as add mode; every other type value takes the edit branch in showDialog.
 */
class AddorModfyOrderRuleDialog(type: Int, context: Context) : AlertDialog(context), View.OnClickListener {
    private var TYPE_ADD = 0
    private val TYPE_MODIFY = 1
    private val type: Int
    private val mContext: Context
    private var et_name: EditText? = null
    private var adapter: ItemAdapter? = null
    private lateinit var orderRuleBean: OrderRuleBean
    private var callback: OrderRuleDialogCallback? = null

    @SuppressLint("ClickableViewAccessibility")
    fun showDialog(callback: OrderRuleDialogCallback) {
        this.callback = callback
        // The listeners set up here all close over this view, so each call builds a new layout and
        // a new adapter.
        val contentView = View.inflate(mContext, R.layout.dialog_modify_orderrule, null)
        setView(contentView)
        setCancelable(true)
        window?.setBackgroundDrawable(ColorDrawable(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_00000000))) //去背景
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        show()
        val tv_title: TextView = contentView.findViewById(R.id.tv_title)
        et_name = contentView.findViewById(R.id.et_name)
        val tv_add: TextView = contentView.findViewById(R.id.tv_add)
        val recyclerview: RecyclerView = contentView.findViewById(R.id.recyclerview)
        val btn_cancel: Button = contentView.findViewById(R.id.btn_cancel)
        val btn_confirm: Button = contentView.findViewById(R.id.btn_confirm)
        tv_add.setOnClickListener(this)
        btn_cancel.setOnClickListener(this)
        btn_confirm.setOnClickListener(this)
        recyclerview.layoutManager = LinearLayoutManager(mContext)
        adapter = ItemAdapter(null)
        recyclerview.adapter = adapter
        if (type == TYPE_ADD) {
            // The same list becomes both orderRuleBean.detail and the adapter data, so checkInfo
            // sees row edits made through the adapter.
            orderRuleBean = OrderRuleBean()
            val list = ArrayList<OrderDiscount>()
            list.add(OrderDiscount())
            orderRuleBean.detail = list
            adapter?.setNewData(list)
            tv_title.text = "新增订单规则"
        } else {
            tv_title.text = "编辑订单规则"
            // This reads orderRuleBean, so in edit mode setOrderRule must have run first, or this
            // access throws.
            et_name?.setText(orderRuleBean.name)
            adapter?.setNewData(orderRuleBean.detail)
        }
        adapter?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Deleting is refused when the list is empty or holds one row, so the user always
                // keeps at least one row to fill in.
                R.id.tv_delete -> if (adapter.data.isNullOrEmpty() || adapter.data.size == 1) {
                    ToastUtils.showToast(GlobalApplication.getContext(), "至少为1条")
                } else {
                    adapter.data.removeAt(position)
                    adapter.notifyDataSetChanged()
                }
                else -> {
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_add -> {
                (adapter?.data as java.util.ArrayList<OrderDiscount>).add(OrderDiscount())
                adapter?.notifyDataSetChanged()
            }
            R.id.btn_cancel -> dismiss()
            R.id.btn_confirm ->
                if (checkInfo(orderRuleBean)) {
                    callback?.setOrderRule(orderRuleBean)
                    dismiss()
                }
            else -> {
            }
        }
    }

    /**
     * Trace for rows ("100","8"), ("",""), ("200",""): the first row is kept, the second is
     * dropped as blank, and the third stops validation with "折扣不能为空". Name and detail are written
     * back only when every check passes.
     */
    private fun checkInfo(orderRuleBean: OrderRuleBean): Boolean {
        val name = et_name?.text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(GlobalApplication.getContext(), "请输入规则名称")
            return false
        }
        val list: List<OrderDiscount>? = orderRuleBean.detail

        val detail = ArrayList<OrderDiscount>()
        if (!list.isNullOrEmpty()) {
            list.forEach {
                //data--> 去掉为空的和不合法的
                if (!TextUtils.isEmpty(it.discount)) {
                    detail.add(it)
                    // A row is rejected as soon as its discount parses to zero or less, for
                    // example "0" or "-1".
                    if (it.discount!!.toDouble() <= 0) {
                        ToastUtils.showToast(GlobalApplication.getContext(), "折扣需大于0")
                        return false
                    }
                }
                if (TextUtils.isEmpty(it.discount) && !TextUtils.isEmpty(it.preferentialTerms)) {
                    ToastUtils.showToast(GlobalApplication.getContext(), "折扣不能为空")
                    return false
                }
            }
        }
        if (detail.isEmpty()) {
            ToastUtils.showToast(GlobalApplication.getContext(), "请至少输入一个条件")
            return false
        }
        // Blank rows are left out here, so the bean passed to the callback holds only rows that
        // have a discount.
        orderRuleBean.detail = detail
        orderRuleBean.name = name
        return true
    }

    class ItemAdapter(data: java.util.ArrayList<OrderDiscount>?) : BaseQuickAdapter<OrderDiscount, BaseViewHolder>(
        R.layout.item_orderrule_dialog,
        data) {
        /**
         * These fields are overwritten on every convert, so they point only at the views of the
         * row bound most recently.
         */
        var et_price: EditText? = null
        var et_discount: EditText? = null

        @SuppressLint("SetTextI18n")
        override fun convert(holder: BaseViewHolder, bean: OrderDiscount) {
            et_price = holder.getView(R.id.et_price)
            et_discount = holder.getView(R.id.et_discount)
            holder.addOnClickListener(R.id.tv_delete)
            //先移除之前的textWatcher
            if (et_price?.tag is SimpleTextWatcher) {
                et_price?.removeTextChangedListener(et_price?.tag as SimpleTextWatcher)
            }
            if (et_discount?.tag is SimpleTextWatcher) {
                et_discount?.removeTextChangedListener(et_discount?.tag as SimpleTextWatcher)
            }
            val priceWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    bean.preferentialTerms = (s.toString().trim())
                    setDesc(bean)
                }
            }
            val discountWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    AppUtils.checkInputValue(s, 1, 1)
                    bean.discount = s.toString().trim()
                    setDesc(bean)
                }
            }
            // The text is set while no watcher is attached, so binding a row does not write back
            // into its bean or rebuild its desc.
            if (!TextUtils.isEmpty(bean.preferentialTerms)) {
                et_price?.setText(bean.preferentialTerms)
            } else {
                et_price?.setText("")
            }

            if (!TextUtils.isEmpty(bean.discount)) {
                et_discount?.setText(bean.discount)
            } else {
                et_discount?.setText("")
            }
            et_price?.addTextChangedListener(priceWatcher)
            et_discount?.addTextChangedListener(discountWatcher)
            // The watcher is stored in the view's tag so the next bind of this view can find and
            // remove it.
            et_price?.tag = priceWatcher
            et_discount?.tag = discountWatcher
        }

        @SuppressLint("SetTextI18n")
        fun setDesc(bean: OrderDiscount) {
            bean.desc = ("订单金额 = " + bean.preferentialTerms.orEmpty().trim()
                    + " \n订单折扣 = "
                    + bean.discount.orEmpty().trim() + "折 " + "\n")
        }
    }

    interface OrderRuleDialogCallback {
        //订单规则回调
        fun setOrderRule(orderRuleBean: OrderRuleBean?)
    }

    init {
        mContext = context
        this.type = type
    }

    /**
     * The stored value is what DeepCopyUtils.copy returns, cast to OrderRuleBean. Edit mode then
     * shows and changes that object rather than the argument.
     */
    fun setOrderRule(orderRuleBean: OrderRuleBean) {
        this.orderRuleBean = DeepCopyUtils.copy(orderRuleBean) as OrderRuleBean
    }
}
