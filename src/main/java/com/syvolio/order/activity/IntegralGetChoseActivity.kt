/*
 * Lets the user choose a points setting either by typing a whole number or by checking one row
 * from a list loaded for a store, then posts the choice on EventBus and closes. initView reads the
 * intent extras, wires the list, starts the load and sets up the manual input. The radio button
 * and the list rows are kept apart by cleanListChecked on one side and the adapter's checked
 * listener on the other. Save sends one of two event shapes: the checked row with a null int, or
 * the typed int with a null row.
 */
package com.syvolio.order.activity

import android.text.Editable
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.IntegralCreateBean
import com.syvolio.core.data.IntegralGetChoseEvent
import com.syvolio.core.utils.MpsUtils
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.adapter.CheckedListener
import com.syvolio.order.adapter.IntegralGetChoseAdapter

import org.greenrobot.eventbus.EventBus
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/order/IntegralGetChoseActivity")
class IntegralGetChoseActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_integral_get_chose

    override fun initView() {
        super.initView()
        // Missing extras become empty strings, so both lateinit fields are set before searchData
        // reads storeId.
        storeId = intent.getStringExtra("storeId") ?: ""
        generateRuleId = intent.getStringExtra("generateRuleId") ?: ""
        // -1 serves as the "no value passed" marker, so an extra of -1 leaves integral null and
        // the manual option unchecked.
        val intExtra = intent.getIntExtra("integral", -1)
        if (intExtra != -1) {
            integral = intExtra
        }
        initRecycler()
        searchData()
        // searchData has only started the request here, so the radio state is set before any list
        // data arrives.
        if (integral == null) {
            findViewById<RadioButton>(R.id.cb_integral).isChecked = false
        } else {
            findViewById<RadioButton>(R.id.cb_integral).isChecked = true
            findViewById<EditText>(R.id.et_integral).setText(integral.toString())
        }
        // Focusing the input selects the manual option and unchecks every row.
        findViewById<EditText>(R.id.et_integral).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                findViewById<RadioButton>(R.id.cb_integral).isChecked = true
                cleanListChecked()
            }
        }
        findViewById<EditText>(R.id.et_integral).addTextChangedListener(object : SimpleTextWatcher() {
            private var tempStr: String = ""
            // Keeps the text from before each edit so an invalid result can be rolled back to it.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                tempStr = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {
                val toString = s.toString().trim()
                // A full-width minus is swapped for an ASCII "-" so a negative number can be
                // started, and the return skips the integer check for this edit.
                if (toString == "－") {
                    findViewById<EditText>(R.id.et_integral).setText("-")
                    findViewById<EditText>(R.id.et_integral).setSelection(findViewById<EditText>(R.id.et_integral).text.length)
                    return
                }
                // Text that MpsUtils.isInteger rejects is reverted to the pre-edit text with the
                // cursor at its end; that setText runs this watcher again on the restored text.
                if (!MpsUtils.isInteger(toString)) {
                    findViewById<EditText>(R.id.et_integral).setText(tempStr)
                    findViewById<EditText>(R.id.et_integral).setSelection(findViewById<EditText>(R.id.et_integral).text.length)
                }
            }
        })
        findViewById<RadioButton>(R.id.cb_integral).setOnClickListener {
            cleanListChecked()
        }
        findViewById<TextView>(R.id.btn_save).setOnClickListener {
            if (findViewById<RadioButton>(R.id.cb_integral).isChecked) {
                // Empty text or a lone "-" counts as no value set.
                if (findViewById<EditText>(R.id.et_integral).text.isNullOrEmpty()
                    || findViewById<EditText>(R.id.et_integral).text.toString() == "-") {
                    ToastUtils.showToast("请设置积分")
                    return@setOnClickListener
                }
                val tempInt = findViewById<EditText>(R.id.et_integral).text.toString()
                EventBus.getDefault().post(IntegralGetChoseEvent(null, tempInt.toInt()))
                finish()
            } else {
                // 获取列表选中的内容
                var mChoseMode: IntegralCreateBean? = null
                // If several rows are checked, the last one in list order is the one sent.
                mAdapter.data.forEach {
                    if (it.isChecked) {
                        mChoseMode = it
                    }
                }
                if (mChoseMode == null) {
                    ToastUtils.showToast("请设置积分")
                    return@setOnClickListener
                }
                EventBus.getDefault().post(IntegralGetChoseEvent(mChoseMode, null))
                finish()
            }
        }
    }

    /**
     * Null means no manual value; it is set only from the "integral" extra.
     */
    var integral: Int? = null //当前选择的积分

    /**
     * Called when the manual option is picked, so a checked row and the manual value are not both
     * selected.
     */
    fun cleanListChecked() {
        mAdapter.data.forEach {
            it.isChecked = false
        }
        mAdapter.notifyDataSetChanged()
    }

    lateinit var storeId: String
    lateinit var generateRuleId: String
    var mAdapter: IntegralGetChoseAdapter = IntegralGetChoseAdapter()
    var pageNo = 1
    private fun initRecycler() {
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        // The adapter calls this when a row is tapped; unchecking the radio and clearing focus
        // drops the manual option in favour of the row.
        mAdapter.checkedListener = object : CheckedListener {
            override fun onBtnClick() {
                findViewById<RadioButton>(R.id.cb_integral).isChecked = false
                findViewById<EditText>(R.id.et_integral).clearFocus()
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun searchData() {
        showLoadingDialog()
        MyRetrofit.create.getIntegralCreateData(storeId)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))
            .subscribe({ data ->
                hideLoadingDialog()
                // Pre-checks rows whose generateRuleId matches the passed one so an earlier choice
                // shows as selected; an empty id checks nothing.
                if (generateRuleId.isNotEmpty()) {
                    data.forEach {
                        if (it.generateRuleId == generateRuleId) {
                            it.isChecked = true
                        }
                    }
                }
                mAdapter.setNewData(data)
            }, {
                // On failure the list stays empty and the error message is shown as a toast.
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            })
    }
}
