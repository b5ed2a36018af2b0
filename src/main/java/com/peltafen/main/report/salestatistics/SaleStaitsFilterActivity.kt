/*
 * Filter screen for sales statistics that edits a date range and a store, then hands them back to
 * the caller as an activity result. Starting values arrive as intent extras. The MeMenuView labels
 * hold the current dates, while the chosen store id is kept in selectShopId. The date pickers, the
 * shortcut dialog and the store list dialog all write into these labels through callbacks. Confirm
 * reads the labels back and requires both dates to be set before it returns RESULT_OK and
 * finishes.
 */
package com.peltafen.main.report.salestatistics

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.view.BottomListDialog
import com.peltafen.main.view.ShortCutTimeDialog
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.view.view.MeMenuView
import com.peltafen.view.view.datePicker.CustomDatePicker
import com.uber.autodispose.AutoDispose
import com.syvolio.core.data.ShopBean
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SaleStaitsFilterActivity: BaseActivity(), View.OnClickListener {
    /**
     * Id sent back on confirm. It is replaced from the intent in initView, by a store pick, or by
     * defaultId on reset, and it becomes null if the extra is missing.
     */
    private var selectShopId: String? = ""
    private var shopName: String? = null
    private var startTime: String? = null
    private var endTime: String? = null
    /**
     * Filled from the extras "defaultName" and "defautId" and used only by the restore-defaults
     * button.
     */
    private var defaultShopName: String? = null
    private var defaultId: String? = null
    /**
     * Full date-time pattern used for picker bounds and for the text the picker returns. The
     * labels keep only the date part.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
    override fun getLayoutId() = R.layout.activity_sale_filter

    override fun initView() {
        super.initView()
        intent?.let {
            selectShopId = it.getStringExtra("selectShopId")
            startTime = it.getStringExtra("startTime")
            endTime = it.getStringExtra("endTime")
            shopName = it.getStringExtra("shopName")
            defaultShopName = it.getStringExtra("defaultName")
            // The key is read as "defautId", so the caller must put the extra under that exact
            // key.
            defaultId = it.getStringExtra("defautId")
            findViewById<MeMenuView>(R.id.start_time).setTvTextRight(startTime)
            findViewById<MeMenuView>(R.id.end_time).setTvTextRight(endTime)
            findViewById<MeMenuView>(R.id.mm_shop).setTvTextRight(shopName)
        }
        initListener()
    }

    private fun initListener() {
        findViewById<MeMenuView>(R.id.shortcut_time).setOnClickListener(this)
        findViewById<MeMenuView>(R.id.start_time).setOnClickListener(this)
        findViewById<MeMenuView>(R.id.end_time).setOnClickListener(this)
        findViewById<MeMenuView>(R.id.mm_shop).setOnClickListener(this)
        findViewById<Button>(R.id.btn_delete).setOnClickListener(this)
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //快捷时间
            R.id.shortcut_time -> ShortCutTimeDialog(mContext).showDialog(object : ShortCutTimeDialog.ShortCutTimeCallBack {
                override fun getTime(startTime: String, endTime: String, timeDesc: String) {
                    findViewById<MeMenuView>(R.id.start_time).setTvTextRight(startTime)
                    findViewById<MeMenuView>(R.id.end_time).setTvTextRight(endTime)
                    findViewById<MeMenuView>(R.id.shortcut_time).setTvTextRight(timeDesc)
                }
            })
            //开始时间
            R.id.start_time -> {
                // 前2年
                val calendarBegin: Calendar = Calendar.getInstance()
                // The start picker allows dates from two years back up to the current moment and
                // opens at now.
                calendarBegin.time = Date()
                calendarBegin.add(Calendar.YEAR, -2)
                // The picker returns "yyyy-MM-dd HH:mm" text, and splitting on the space keeps
                // only the date. Choosing a new start resets the end label to the placeholder, so
                // an end date chosen for the old start cannot remain.
                val startPicker = CustomDatePicker(mContext, { time ->
                    findViewById<MeMenuView>(R.id.start_time)
                            .setTvTextRight(time.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0])
                    findViewById<MeMenuView>(R.id.end_time).setTvTextRight("请选择")
                }, simpleDateFormat.format(calendarBegin.time), simpleDateFormat.format(Date()))
                startPicker.setCanShowPreciseTime(false)
                startPicker.show(simpleDateFormat.format(Date()))
            }
            //结束时间
            R.id.end_time -> {
                // The start label also serves as state: empty text or the "请选择" placeholder means
                // no start has been chosen yet.
                val starTime = findViewById<MeMenuView>(R.id.start_time).text
                if (TextUtils.isEmpty(starTime) || TextUtils.equals("请选择", starTime)) {
                    ToastUtils.showToast(GlobalApplication.getContext(), "请先选择开始时间")
                    return;
                } else {
                    // Appending " 00:00" turns the stored date D into "D 00:00" in the picker's
                    // pattern. The end picker therefore cannot go earlier than midnight of the
                    // start day, and it opens there.
                    var sttime = "${findViewById<MeMenuView>(R.id.start_time).text.toString().trim()} 00:00"
                    var endPicker = CustomDatePicker(mContext, { time ->
                        findViewById<MeMenuView>(R.id.end_time)
                                .setTvTextRight(time.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0])
                    }, sttime, simpleDateFormat.format(Date()))
                    endPicker.setCanShowPreciseTime(false)
                    endPicker.show(sttime)
                }
            }
            //门店
            R.id.mm_shop -> {
                // The store list is fetched again on every tap, and no copy is cached.
                getShopData()
            }
            //恢复默认
            R.id.btn_delete -> {
                // Reset puts today's date in both date labels, returns the shortcut label to the
                // placeholder, and restores the default store name and id.
                val calendar = Calendar.getInstance()
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                val startTime = sdf.format(calendar.time)
                findViewById<MeMenuView>(R.id.start_time).setTvTextRight(startTime)
                findViewById<MeMenuView>(R.id.end_time).setTvTextRight(startTime)
                findViewById<MeMenuView>(R.id.shortcut_time).setTvTextRight("请选择")
                findViewById<MeMenuView>(R.id.mm_shop).setTvTextRight(defaultShopName)
                selectShopId = defaultId
            }
            //确定
            R.id.btn_confirm -> {
                // Dates are read from the labels rather than the startTime and endTime fields,
                // because the pickers and dialogs only update the labels.
                val start = findViewById<MeMenuView>(R.id.start_time).text.toString().trim()
                val end = findViewById<MeMenuView>(R.id.end_time).text.toString().trim()
                if (TextUtils.isEmpty(start) || TextUtils.equals("请选择", start)) {
                    ToastUtils.showToast(GlobalApplication.getContext(), "请选择开始时间")
                    return
                }
                if (TextUtils.isEmpty(end) || TextUtils.equals("请选择", end)) {
                    ToastUtils.showToast(GlobalApplication.getContext(), "请选择结束时间")
                    return
                }
                // The returned name is whatever the label shows. The store dialog and reset keep
                // it in step with selectShopId.
                val shopName = findViewById<MeMenuView>(R.id.mm_shop).text.toString().trim()
                var intent = Intent()
                intent.putExtra("startTime", start)
                intent.putExtra("endTime", end)
                intent.putExtra("selectShopId", selectShopId)
                intent.putExtra("shopName", shopName)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }


        }

    }

    override fun initTitle() {
        super.initTitle()
        findViewById<TextView>(R.id.tv_title).text = "筛选"
    }



    /**
     * 店铺数据
     */
    private fun getShopData() {
        showLoadingDialog()
        // The request is tied to scopeProvider through AutoDispose. Both the success path and the
        // error path close the loading dialog.
        MyRetrofit.create.getAuthStore().compose(RxSchedulers.compose()).`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe(Consumer {
            showShopDataDialog(it)
            hideLoadingDialog()
        }, Consumer {
            ToastUtils.showToast(GlobalApplication.getContext(), it.message)
            hideLoadingDialog()
        })
    }

    /**
     * 显示店铺数据
     */

    private fun showShopDataDialog(shops: ArrayList<ShopBean>?) {
        // A null or empty list only shows a toast. No dialog opens and the current selection stays
        // unchanged.
        if (shops.isNullOrEmpty()) {
            ToastUtils.showToast(GlobalApplication.getContext(), "暂无店铺数据")
        } else {
            val list: ArrayList<String> = ArrayList()
            for (shop in shops) {
                list.add(shop.storeName!!)
            }
            val dialog: BottomListDialog = BottomListDialog(mContext)
            dialog.showDialog(list)
            dialog.setItemClick(object :
                BottomListDialog.RuleDialogCallback {
                override fun getRule(name: String, position: Int) {
                    // position indexes straight into shops because the names list was built in the
                    // same order.
                    selectShopId = shops[position].id
                    findViewById<MeMenuView>(R.id.mm_shop).setTvTextRight(name)
                }
            })
        }
    }
}
