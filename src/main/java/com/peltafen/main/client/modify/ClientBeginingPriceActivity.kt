/*
 * Lists each store with an amount field. type decides whether the fields edit initBalance or
 * initDebt, and which status flag locks them. Edits are written straight into the beans, and the
 * confirm button returns the whole list together with a flag saying whether anything was typed.
 */
package com.peltafen.main.client.modify

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.peltafen.common.base.BaseActivity
import com.peltafen.main.R
import com.peltafen.main.data.StoreBeginPriceBean
import com.peltafen.view.impl.SimpleTextWatcher

/**
 * 客户各门店的期初金额：type 1 期初结余（initBalance），0 期初欠款（initDebt）；
 * 已生成期初单的门店（initBalanceStatus / initDebtStatus）不可再改；确定时以 "accountData" 带回
 */
class ClientBeginingPriceActivity : BaseActivity() {
    private var type = 1
    private var accountData: ArrayList<StoreBeginPriceBean> = ArrayList()
    private val adapter = PriceAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_client_begining_price
    }

    override fun initView() {
        super.initView()
        // A missing type extra means 1, the balance view.
        type = intent.getIntExtra("type", 1)
        findViewById<TextView>(R.id.tv_title).text = if (type == 1) "期初结余" else "期初欠款"
        // A list from an earlier edit, under surplusData or debtData, takes priority; otherwise
        // each entry of accountList is passed through copy(), and with neither extra the list is
        // empty.
        val edited = intent.getSerializableExtra(if (type == 1) "surplusData" else "debtData") as ArrayList<StoreBeginPriceBean>?
        val accountList = intent.getSerializableExtra("accountList") as ArrayList<StoreBeginPriceBean>?
        accountData = edited ?: accountList?.mapTo(ArrayList()) { it.copy() } ?: ArrayList()
        adapter.type = type
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        adapter.setNewData(accountData)
        findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            val intent = Intent()
            intent.putExtra("accountData", accountData)
            // The key follows type, so the caller receives either isModifySurplus or isModifyDebt.
            intent.putExtra(if (type == 1) "isModifySurplus" else "isModifyDebt", adapter.isModify)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    class PriceAdapter : BaseQuickAdapter<StoreBeginPriceBean, BaseViewHolder>(R.layout.item_client_begining_price) {
        var type = 1
        /**
         * Set by any typed change and never reset inside the adapter.
         */
        var isModify = false

        override fun convert(helper: BaseViewHolder, item: StoreBeginPriceBean) {
            helper.setText(R.id.tv_name, item.storeName)
            val etPrice = helper.getView<EditText>(R.id.et_price)
            if (etPrice.tag is SimpleTextWatcher) {
                // Rows are recycled, so the watcher left by the previous item is removed first;
                // otherwise the setText below would fire it, writing this row's text into the old
                // item and setting isModify.
                etPrice.removeTextChangedListener(etPrice.tag as SimpleTextWatcher)
            }
            val amount = if (type == 1) item.initBalance else item.initDebt
            // Null or zero shows as an empty field; 100.0 shows as "100.0".
            etPrice.setText(if (amount == null || amount == 0.0) "" else amount.toString())
            etPrice.isEnabled = !(if (type == 1) item.initBalanceStatus else item.initDebtStatus)
            val watcher = object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    // Blank or non-numeric text is stored as 0.0, while "12.5" stores 12.5.
                    val value = s.toString().trim().toDoubleOrNull() ?: 0.0
                    if (type == 1) item.initBalance = value else item.initDebt = value
                    isModify = true
                }
            }
            etPrice.addTextChangedListener(watcher)
            // The tag remembers this watcher so the next bind of this view can remove it.
            etPrice.tag = watcher
        }
    }
}
