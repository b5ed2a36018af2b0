/*
 * Shows and edits points settings: a usage-rule summary (expiry, exchange rate, shared-points
 * switch) and a list of point generation rules. initView wires listeners and the adapter, then
 * loads both data sets through mainApi, and each response updates the views on success or shows a
 * toast on failure. Rows can be deleted after confirmation or assigned as the default rule for
 * chosen stores. A new rule can be added from a dialog, after which the list is reloaded. The
 * usage rule is held in integralUseRuleBean and fetched again whenever an
 * EventRefreshIntegralConfig event arrives.
 */
package com.peltafen.main.integral

import android.content.Intent
import android.util.ArrayMap
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MainApi
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.data.EventRefreshIntegralConfig
import com.peltafen.main.view.IntegralStoreDialog
import com.peltafen.main.view.NewCreateRuleDialog
import com.peltafen.res.MenuTextView
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.view.NestRecyclerView
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.IntegralCreateBean
import com.syvolio.core.data.IntegralStoreBean
import com.syvolio.core.data.IntegralUseRuleBean
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * ARouter registers this activity under this path, so it can be opened by path as well as by an
 * explicit Intent.
 */
@Route(path = "/integral/IntegralSettingActivity")
class IntegralSettingActivity : BaseActivity() {

  /**
   * Every request below goes through this API and composes RxSchedulers and AutoDispose with
   * scopeProvider, so each subscription is tied to this activity's scope.
   */
  private val mainApi: MainApi = MyRetrofit.create

  /**
   * Stays null until initAdapter runs, which is why every use goes through a safe call.
   */
  private var creatAdapter: IntegralCreatAdapter? = null

  /**
   * Holds the last usage rule fetched successfully. requestShareShop reads its useRuleId, and
   * jumpIntegarlRole passes it on, so both send null until the first fetch succeeds.
   */
  private var integralUseRuleBean: IntegralUseRuleBean? = null

  override fun getLayoutId(): Int {
    return R.layout.activity_integarl_setting
  }

  override fun initTitle() {
    super.initTitle()
    val tv_title = findViewById<TextView>(R.id.tv_title)
    tv_title.text = "功能配置"
  }

  /**
   * Listeners and the adapter are set up before the requests start, so a response never arrives
   * while creatAdapter is still null.
   */
  override fun initView() {
    super.initView()
    initListener()
    initAdapter()
    requestIntegarlUserData()
    requestIntegralCreatData()
  }

  private fun initAdapter() {
    val recyclerView = findViewById<NestRecyclerView>(R.id.recyclerview)
    recyclerView.layoutManager = LinearLayoutManager(mContext)
    creatAdapter = IntegralCreatAdapter()
    recyclerView.adapter = creatAdapter
    // The index i is used both to read the bean and, after a confirmed delete, to remove that row
    // locally.
    creatAdapter?.setOnItemChildClickListener { adapter, view, i ->
      val bean = adapter.data[i] as IntegralCreateBean
      when (view.id) {
        R.id.iv_delete -> showDeleteDialog(i, bean)
        R.id.tv_default -> requestIntegralStore(bean)
      }
    }
  }

  /**
   * 设置默认
   */
  private fun requestIntegralStore(bean: IntegralCreateBean) {
    // Fetches the stores for this rule, then opens the store picker. On failure it only hides the
    // loader and shows a toast.
    showLoadingDialog()
    mainApi.getIntegralStoreData(bean.generateRuleId).compose(RxSchedulers.compose())
      .`as`(AutoDispose.autoDisposable(scopeProvider))
      .subscribe({
        hideLoadingDialog()
        showIntegralStoreDialog(it, bean)
      }, {
        hideLoadingDialog()
        ToastUtils.showToast(it.message)
      })
  }

  private fun showIntegralStoreDialog(stores: List<IntegralStoreBean>, bean: IntegralCreateBean) {
    val dialog = IntegralStoreDialog(mContext)
    // The dialog returns the selected store ids. The rule id comes from the bean captured when the
    // row was clicked.
    dialog.showDialog(stores) {
      requestSetStoreIntegralData(it, bean.generateRuleId)
    }
  }

  private fun requestSetStoreIntegralData(storeIds: List<String>, generateRuleId: String?) {
    showLoadingDialog()
    // generateRuleId is put into the body as-is, even when it is null.
    val map = HashMap<String, Any?>()
    map["storeIds"] = storeIds
    map["generateRuleId"] = generateRuleId
    mainApi.setStoreDefaultGenerateRule(map).compose(RxSchedulers.compose())
      .`as`(AutoDispose.autoDisposable(scopeProvider))
      .subscribe({
        hideLoadingDialog()
        ToastUtils.showToast("设置成功")
      }, {
        hideLoadingDialog()
        ToastUtils.showToast(it.message)
      })
  }

  /**
   * 显示删除弹窗
   */
  private fun showDeleteDialog(position: Int, bean: IntegralCreateBean) {
    PSMsgDialog(mContext).setTitle("删除确认").setMsg("删除后不可恢复，确认删除？")
      .setBtnOkListener(object : BtnMsgOkListener {
        override fun onBtnOkClick() {
          requestDelete(position, bean)
        }

        override fun onBtnCancelClick() {}
      }).setCancelable(false).show()
  }

  /**
   * 请求删除
   */
  private fun requestDelete(position: Int, bean: IntegralCreateBean) {
    showLoadingDialog()
    val map = HashMap<String, Any?>()
    map["generateRuleId"] = bean.generateRuleId
    // On success the row is removed locally at the clicked position instead of reloading the whole
    // list.
    mainApi.deleteIntegral(map).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
      hideLoadingDialog()
      creatAdapter?.remove(position)
    }, {
      hideLoadingDialog()
      ToastUtils.showToast(it.message)
    })
  }

  private fun requestIntegralCreatData() {
    // Shows no loading dialog. setNewData replaces the whole list, both on first load and after a
    // rule is added.
    mainApi.getIntegralCreatData().compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
      creatAdapter?.setNewData(it)
    }, {
      ToastUtils.showToast(it.message)
    })
  }

  private fun requestIntegarlUserData() {
    showLoadingDialog()
    // On error it only hides the loader, so the previous summary and bean stay in place.
    mainApi.getIntegralUseData().compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
      integralUseRuleBean = it
      hideLoadingDialog()
      refreshUseInfo(it)
    }, {
      hideLoadingDialog()
    })
  }

  /**
   * Mirrors the server's share flag and gates the switch. Once it is true, tapping the switch only
   * shows a toast. It is set here and in requestShareShop.
   */
  private var isShare: Boolean = false
  private fun refreshUseInfo(useRule: IntegralUseRuleBean?) {
    // A null rule resets isShare to false but leaves every view untouched.
    isShare = useRule?.isShare ?: false
    if (useRule != null) {
      // An expireType of 1 shows resetDate. Any other value shows the unlimited label.
      if (useRule.expireType == 1) {
        val menu_time = findViewById<MenuTextView>(R.id.menu_time)
        menu_time.text = useRule.resetDate
      } else {
        val menu_time = findViewById<MenuTextView>(R.id.menu_time)
        menu_time.text = "不限"
      }

      val menu_percent = findViewById<MenuTextView>(R.id.menu_percent)
      // A blank value, a null value or the literal text "null" shows the not-set label. For
      // example, a useRate of "100" shows "100积分=1元".
      menu_percent.text = if (useRule.useRate.isNullOrBlank() || useRule.useRate == "null") "未设置" else useRule.useRate + "积分=1元"

      if (useRule.isShare) {
        val iv_currency = findViewById<ImageView>(R.id.iv_currency)
        iv_currency.setImageResource(R.mipmap.icon_switch_checked)
      } else {
        val iv_currency = findViewById<ImageView>(R.id.iv_currency)
        iv_currency.setImageResource(R.mipmap.icon_switch_unchecked)
      }
    }
  }

  private fun initListener() {
    val tv_modify = findViewById<TextView>(R.id.tv_modify)
    tv_modify.setOnClickListener {
      jumpIntegarlRole()
    }

    val tv_new = findViewById<TextView>(R.id.tv_new)
    tv_new.setOnClickListener {
      showNewCreatRuleDialog()
    }

    val iv_currency = findViewById<ImageView>(R.id.iv_currency)
    iv_currency.setOnClickListener {
      // The switch is one-way: it can be turned on but never off from here.
      if (isShare) {
        ToastUtils.showToast("不可关闭")
      } else {
        showShareShopDialog()
      }
    }
  }

  /**
   * 显示开启积分共享
   */
  private fun showShareShopDialog() {
    val dialog = PSMsgDialog(mContext)
    // This confirmation can be dismissed by tapping outside, unlike the delete dialog, which sets
    // cancelable to false.
    dialog.setTitle("提示").setMsg("开启积分共享后将无法关闭，且所有门店积分将合并，无法恢复，确认开启？").setRight("开启")
      .setBtnOkListener(object : BtnMsgOkListener {
        override fun onBtnOkClick() {
          requestShareShop()
        }

        override fun onBtnCancelClick() {}
      }).setCancelable(true).show()
  }

  /**
   * 请求开启积分共享
   */
  private fun requestShareShop() {
    // useRuleId is null if the usage rule has not loaded yet.
    val map = ArrayMap<String, Any?>()
    map["isShare"] = true
    map["useRuleId"] = integralUseRuleBean?.useRuleId
    showLoadingDialog()
    mainApi.updateShareShop(map).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
      hideLoadingDialog()
      ToastUtils.showToast("开启成功")
      // After success, the icon and flag are updated locally without fetching the usage rule
      // again.
      val iv_currency = findViewById<ImageView>(R.id.iv_currency)
      iv_currency.setImageResource(R.mipmap.icon_switch_checked)
      isShare = true
    }, {
      hideLoadingDialog()
      ToastUtils.showToast(it.message)
    })
  }

  private fun showNewCreatRuleDialog() {
    val dialog = NewCreateRuleDialog(mContext)
    // The dialog returns a price and a point count, which are sent as amount and integral. Success
    // reloads the full rule list.
    dialog.showDialog { price, integral ->
      val map = HashMap<String, Any>()
      map["integral"] = integral
      map["amount"] = price
      showLoadingDialog()
      mainApi.addGenrateRule(map).compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe({
        hideLoadingDialog()
        requestIntegralCreatData()
      }, {
        hideLoadingDialog()
        ToastUtils.showToast(it.message)
      })
    }
  }

  private fun jumpIntegarlRole() {
    val intent = Intent(mContext, IntegralConfigActivity::class.java)
    // Sends the cached rule, or null, as the extra under the key integralUseRuleBean.
    intent.putExtra("integralUseRuleBean", integralUseRuleBean)
    startActivity(intent)
  }

  /**
   * EventBus delivers this event on the main thread. Handling it fetches the usage rule again, so
   * the summary reflects changes made elsewhere.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  fun userdataOnRefresh(event: EventRefreshIntegralConfig) {
    requestIntegarlUserData()
  }
}
