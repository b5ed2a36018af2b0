/*
 * Runs the screen for topping up a customer's stored-value account. On start it loads the enabled
 * stores and auto-selects the first one. That selection then drives four per-store loads:
 * settlement types, balance, staff and the default points rule. The user edits row amounts, a gift
 * amount, store, staff, points and time, and the confirm button posts everything as one map to the
 * recharge endpoint. A store must be chosen before staff or points can be picked, and changing the
 * store resets the staff and points choices. On success the screen opens the success page, posts a
 * client-refresh event and closes.
 */
package com.peltafen.main.recharge

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.method.DigitsKeyListener
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.jakewharton.rxbinding2.view.RxView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MainApi
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.client.modify.EventRefreshClient
import com.peltafen.main.data.StaffBean
import com.peltafen.utils.utils.AppUtils
import com.peltafen.utils.utils.Arith
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.impl.SimpleTextWatcher
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.IntegralCreateBean
import com.syvolio.core.data.IntegralGetChoseEvent
import com.syvolio.core.data.RechargeHistory
import com.syvolio.core.data.ShopBean
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MUserManager
import com.syvolio.core.utils.MpsUtils
import kotlinx.android.synthetic.main.activity_account_recharge.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/recharge/AccountRechargeActivity")
class AccountRechargeActivity : BaseActivity() {

    /**
     * Holds the settlement-type rows; each row's amount string is summed by dealRechargePrice and
     * filtered by checkInfo before submission.
     */
    private val typeAdapter by lazy { RechargeSettleTypeAdapter() }

    /**
     * Gate for the staff picker, the points picker and submission; all three refuse to proceed
     * while its id is null or blank.
     */
    private var selectStore: ShopBean? = null
    private var seletStaff: StaffBean? = null

    /**
     * Request codes that let onActivityResult tell the store picker's result from the staff
     * picker's.
     */
    private val REQUEST_STORE = 111
    private val REQUEST_STAFF = 222

    private lateinit var customDatePicker: CustomDatePicker

    override fun getLayoutId(): Int {
        return R.layout.activity_account_recharge
    }

    private val mainApi: MainApi = MyRetrofit.create

    /**
     * Minute precision only; seconds are always appended as ":00", so a picked "yyyy-MM-dd HH:mm"
     * value becomes "yyyy-MM-dd HH:mm:00".
     */
    private var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    /**
     * Defaults to the minute the activity was created; only the date picker callback replaces it,
     * and it is sent as-is on submit.
     */
    private var sourceCreateTime = "${simpleDateFormat.format(Date())}:00"

    private var customerId: String? = null
    private var customerName: String? = null

    /**
     * Chosen points rule; checkInfo sends its generateRuleId and integral only when integralOwnSet
     * is null.
     */
    var integralBean: IntegralCreateBean? = null
    /**
     * Custom points count; when non-null it takes priority over integralBean on submit.
     */
    var integralOwnSet: Int? = null

    override fun initTitle() {
        super.initTitle()
        tv_title.text = "储值账户充值"
        tv_right.visibility = View.VISIBLE
        tv_right.text = "历史"
    }

    override fun initView() {
        super.initView()
        // customerId is reused for the balance query, the recharge payload and the history screen.
        customerId = intent.getStringExtra("customerId")
        customerName = intent.getStringExtra("customerName")
        menu_name.setMenuTitle(customerName)

        initTypeAdapter()
        // Starts the chain of loads that selects a store and fills the per-store data.
        requestStoreData()
        requestIntegralData()
        initListener()
    }

    private fun requestIntegralData() {
        mainApi.getIntegralUseData()
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // The points entry is only ever made visible here; nothing hides it again.
                if (it.isEnable) {
                    menu_integral.visibility = View.VISIBLE
                }
            }, { ToastUtils.showToast(it.message) })
    }

    private fun initTypeAdapter() {
        recyclerview.layoutManager = GridLayoutManager(mContext, 2)
        recyclerview.adapter = typeAdapter

        // Every row input change recomputes the total on the confirm button.
        typeAdapter.setOnInputChange { dealRechargePrice() }
    }

    /**
     * Adds every non-blank row amount plus the gift amount with Arith.add. For example, rows "100"
     * and "50" with gift "20" give 170.0, which is passed to MpsUtils.changeValue for the button
     * label.
     */
    private fun dealRechargePrice() {
        var amount = 0.0

        typeAdapter.data.forEach {
            if (!it.amount.isBlank()) {
                amount = Arith.add(amount, it.amount.toDouble())
            }
        }

        if (!et_give_price.text.isBlank()) {
            amount = Arith.add(amount, et_give_price.text.toString().trim().toDouble())
        }

        btn_confirm.text = "确认充值¥${MpsUtils.changeValue(amount)}"
    }

    private fun initListener() {
        // No sign allowed; a decimal point is allowed.
        et_give_price.keyListener = DigitsKeyListener(false, true)
        et_give_price.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                AppUtils.checkInputValue(s, 7)
                // Runs on every text change so the button total tracks the gift amount.
                dealRechargePrice()
            }
        })

        menu_shop.setOnClickListener {
            startActivityForResult(Intent(mContext, StoreSingleChoiceActivity::class.java).apply {
                // Hands the current store to the picker; the result comes back under
                // REQUEST_STORE.
                putExtra("selectStore", selectStore)
            }, REQUEST_STORE)
        }

        menu_person.setOnClickListener {
            // Staff are listed per store, so the picker needs a store id first.
            if (selectStore?.id.isNullOrBlank()) {
                ToastUtils.showToast("请先选择门店")
                return@setOnClickListener
            }
            startActivityForResult(Intent(mContext, StaffSingleChoiceActivity::class.java).apply {
                putExtra("seletStaff", seletStaff)
                putExtra("storeId", selectStore?.id)
            }, REQUEST_STAFF)
        }

        menu_integral.setOnClickListener {
            if (selectStore?.id.isNullOrBlank()) {
                ToastUtils.showToast("请先选择门店")
                return@setOnClickListener
            }

            // Sends the store id, the current rule id (or an empty string) and the custom count;
            // the choice comes back as an IntegralGetChoseEvent handled by onIntegralGetChose.
            JumpUtil.jumpIntegralGetChoseActivity(selectStore?.id, integralBean?.generateRuleId ?: "", integralOwnSet)
        }

        menu_time.setOnClickListener {
            initDatePicker()
        }

        // throttleFirst drops further taps within one second of the first, so a quick double tap
        // calls checkInfo once.
        RxView.clicks(btn_confirm)
            .throttleFirst(1, TimeUnit.SECONDS)
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                checkInfo()
            }, {})

        tv_right.setOnClickListener {
            startActivity(Intent(mContext, RechargeHistoryActivity::class.java).apply {
                putExtra("customerId", customerId)
            })
        }
    }

    private fun checkInfo() {
        // Only rows with a positive amount are submitted; blank and zero rows are dropped.
        val list = typeAdapter.data.filter { !it.amount.isBlank() && it.amount.toDouble() > 0 }

        if (selectStore?.id.isNullOrBlank()) {
            ToastUtils.showToast("请选择门店")
            return
        }

        if (seletStaff?.id.isNullOrBlank()) {
            ToastUtils.showToast("请选择经办人")
            return
        }

        // Needs at least one positive row or a non-blank gift amount; a gift of "0" alone still
        // passes this check.
        if (list.isEmpty() && et_give_price.text.toString().trim().isBlank()) {
            ToastUtils.showToast("请输入金额")
            return
        }

        val map = hashMapOf<String, Any?>().apply {
            put("orderChargeDetailDTOList", list)
            put("customerId", customerId)
            put("employeeId", seletStaff?.id)
            // Sent as the trimmed string, which may be empty when only rows are filled.
            put("giftAmount", et_give_price.text.toString().trim())
            put("sourceCreateTime", sourceCreateTime)
            put("storeId", selectStore?.id)
            put("reason", et_desc.text.toString().trim())

            // Custom points win: when both are set, only produceIntegral is sent. When neither is
            // set, no points key is added.
            if (integralOwnSet != null) {
                put("produceIntegral", integralOwnSet)
            } else {
                integralBean?.let {
                    put("generateRuleId", it.generateRuleId)
                    put("generateRate", it.integral)
                }
            }
        }

        submitData(map)
    }

    private fun submitData(map: HashMap<String, Any?>) {
        // The loading dialog is hidden on both success and failure.
        showLoadingDialog()

        mainApi.accountRecharge(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                jumpRechargeSuccess(it)
                // The success screen is started before this activity finishes, and listeners are
                // told to refresh client data.
                EventBus.getDefault().post(EventRefreshClient())
                finish()
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(it.message)
            })
    }

    private fun jumpRechargeSuccess(data: RechargeHistory) {
        startActivity(Intent(mContext, RechargeSuccessActivity::class.java).apply {
            putExtra("rechargeData", data)
        })
    }

    private fun initDatePicker() {
        //起始时间
        val sCalendar = Calendar.getInstance()
        // The picker range runs from 300 days ago up to the current moment.
        sCalendar.add(Calendar.DAY_OF_YEAR, -300)

        //截止时间
        val dCalendar = Calendar.getInstance()

        val now = simpleDateFormat.format(Date())

        // The callback updates both the visible label and the value that will be submitted.
        customDatePicker = CustomDatePicker(mActivity, { time ->
            menu_time.text = "${time}:00"
            sourceCreateTime = "${time}:00"
        }, simpleDateFormat.format(sCalendar.time), simpleDateFormat.format(dCalendar.time))
        customDatePicker.setCanShowPreciseTime(true)
        // Opens positioned at the current time, whatever sourceCreateTime currently holds.
        customDatePicker.show(now)
    }

    private fun requestStoreData() {
        val map = hashMapOf<String, Any>(
            "isEnable" to true
        )

        mainApi.getShopList(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Auto-selects the first enabled store. An empty list, or an error (which is
                // ignored), leaves no store selected and no per-store data loaded.
                val list = it.list
                if (!list.isNullOrEmpty()) {
                    selectStore = list[0] as ShopBean
                    menu_shop.text = selectStore?.storeName

                    // The same four per-store loads are repeated when the user picks a different
                    // store.
                    requestSettleType(selectStore?.id)
                    requestBalance(selectStore?.id)
                    requestStaffData(selectStore?.id)
                    searchData(selectStore?.id)
                }
            }, {})
    }

    private fun requestStaffData(storeId: String?) {
        val map = HashMap<String, Any>()
        // storeId is only added to the query when it is non-blank.
        if (!storeId.isNullOrBlank()) {
            map["storeId"] = storeId
        }
        map["isEnable"] = true
        // Asks for up to 1000 staff in a single page.
        map["pageSize"] = 1000
        MyRetrofit.create.getStaffDatas(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                val list = it.list
                if (list != null) {
                    for (bean in list) {
                        // Pre-selects the staff member whose id equals the logged-in user's id; if
                        // none match, seletStaff keeps its previous value.
                        if (MUserManager.getUserID() == bean.id) {
                            seletStaff = bean
                            menu_person.text = seletStaff?.realName
                        }
                    }
                }
            }, {
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                hideLoadingDialog()
            })
    }

    private fun requestBalance(storeId: String?) {
        val map = hashMapOf<String, Any?>()
        map["storeId"] = storeId
        map["customerId"] = customerId

        mainApi.getBalanceRecord(map)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // Replaces menu_name's text with the balance; the title set in initView is a
                // separate call.
                menu_name.text = "当前可用余额：${MpsUtils.changeValue(it)}"
            }, { ToastUtils.showToast(it.message) })
    }

    private fun requestSettleType(storeId: String?) {
        mainApi.getSettleType(storeId)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                typeAdapter.setNewData(it)
            }, { ToastUtils.showToast(it.message) })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker leaves all selections unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_STORE) {
                // The nullable cast means a missing extra yields a null store rather than a cast
                // failure.
                selectStore = data?.getSerializableExtra("selectStore") as ShopBean?

                menu_shop.text = selectStore?.storeName

                requestSettleType(selectStore?.id)
                requestBalance(selectStore?.id)
                // A new store invalidates the staff and points choices, so both are cleared here.
                // requestStaffData and searchData may fill them again once their results arrive.
                menu_person.text = "请选择"
                requestStaffData(selectStore?.id)
                seletStaff = null
                integralBean = null
                integralOwnSet = null
                menu_integral.text = ""
                searchData(selectStore?.id)
            } else if (requestCode == REQUEST_STAFF) {
                seletStaff = data?.getSerializableExtra("seletStaff") as StaffBean?
                menu_person.text = seletStaff?.realName
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIntegralGetChose(event: IntegralGetChoseEvent) {
        // The label depends on the event. A rule without an amount shows the no-points text, a
        // rule with an amount shows "amount元=integral积分", and no rule shows the custom count.
        val integralString = if (event.integralBean != null) {
            if (event.integralBean?.amount == null) {
                "本单无积分"
            } else {
                "${event.integralBean?.amount}元=${event.integralBean?.integral}积分"
            }
        } else {
            "${event.integral}积分(自定义)"
        }

        menu_integral.text = integralString

        // Both fields are overwritten together, so a rule event carrying a null integral clears
        // any earlier custom count.
        this.integralBean = event.integralBean
        this.integralOwnSet = event.integral
    }

    private fun searchData(storeId: String?) {
        // Also called on every store change; the dialog is hidden on both outcomes.
        showLoadingDialog()

        MyRetrofit.create.getIntegralCreateData(storeId)
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                hideLoadingDialog()
                it.forEach {
                    // Each default rule is applied in turn, so if several are marked default the
                    // last one wins.
                    if (it.isDefault) {
                        onIntegralGetChose(IntegralGetChoseEvent(it, null))
                    }
                }
            }, {
                hideLoadingDialog()
                ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            })
    }
}
