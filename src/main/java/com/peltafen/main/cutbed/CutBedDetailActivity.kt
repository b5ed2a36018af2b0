/*
 * Shows one cut-bed order, fetched by the id passed in the intent extra "cutBedId", as a header
 * and a single goods page. initData must store cutBedId before initView calls requestData, which
 * loads the detail into cutBedDetail and has refreshUi push it into the header views and the goods
 * fragment. The void, edit and progress actions each check a role permission first. Voiding goes
 * through a confirm dialog to outboundInStorageOrderCancel. That marks the order voided locally
 * and posts EventRefreshCutBedList, so a list screen can update without reloading.
 */
package com.peltafen.main.cutbed

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.base.BaseFragment
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.warehousing.WarehouseMenuPopWin
import com.peltafen.res.TimeUtil
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.autoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.CutBedDetailBean
import com.syvolio.core.data.EventRefreshCutBedDetail
import com.syvolio.core.data.EventRefreshCutBedList
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.ValueKey
import com.syvolio.core.utils.ViewUtil
import com.syvolio.core.view.MyCoordinatorLayout

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_cut_bed_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CutBedDetailActivity : BaseActivity() {

    /**
     * Holds just the goods fragment, added once in initViewPage; refreshUi reads index 0, so the
     * first entry must stay a CutBedGoodsFragment.
     */
    var fragments: ArrayList<BaseFragment> = ArrayList()
    var cutBedId: String? = null
    /**
     * When true the extra detail rows are shown; tv_show_other flips it, and setIsShowMore applies
     * it.
     */
    var isShowMore = false
    /**
     * Created in initView; as a lateinit, reading it before then throws.
     */
    lateinit var popWin: WarehouseMenuPopWin
    /**
     * Null until the first successful load, so every read uses safe calls and renders empty or
     * default values meanwhile.
     */
    var cutBedDetail: CutBedDetailBean? = null
    /**
     * Set by eventRefresh and never cleared here, so after one outside refresh every later
     * successful load also posts EventRefreshCutBedList.
     */
    var isRefresh = false

    override fun getLayoutId(): Int {
        return R.layout.activity_cut_bed_detail
    }


    override fun initData() {
        super.initData()
        tv_title.text = "裁床单详情"
        title_line.visibility = View.GONE
        cutBedId = intent.getStringExtra("cutBedId")
    }

    override fun initView() {
        super.initView()
        popWin = WarehouseMenuPopWin(mContext)

        initListener()
        initViewPage()

        // Starts collapsed on every initView, whatever value the field held before.
        isShowMore = false
        setIsShowMore()
        // 请求裁床单详情数据
        requestData()


        MpsUtils.setTextViewValue(tv_code_nameN, ValueKey.appProduce2000_001)
        MpsUtils.setTextViewValue(tv_cutbed_numberN, ValueKey.appProduce2000_005)
        MpsUtils.setTextViewValue(tv_cutbed_custN, ValueKey.appProduce2000_002)
        MpsUtils.setTextViewValue(tv_cutbed_dateN, ValueKey.appProduce2000_003)
        MpsUtils.setTextViewValue(tv_stateN, ValueKey.appProduce1000_008)
    }

    private fun initViewPage() {
        fragments.add(CutBedGoodsFragment())

        // Every page is served from the fragments list; the state adapter can destroy and rebuild
        // fragment state when pages leave the window.
        view_pager.adapter = object : FragmentStatePagerAdapter(fm) {
            override fun getPageTitle(position: Int): CharSequence {
                return ""
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                // Fixed at one page, matching the single fragment added above.
                return 1;
            }

            override fun getItemPosition(obj: Any): Int {
                // Returning POSITION_NONE makes notifyDataSetChanged recreate pages rather than
                // keep the old ones.
                return PagerAdapter.POSITION_NONE
            }
        }
        // Equals 1 here, so the single page is kept alive.
        view_pager.offscreenPageLimit = fragments.size

    }

    private fun initListener() {

        tv_show_other.setOnClickListener {
            isShowMore = !isShowMore
            setIsShowMore()
        }

        ll_stop.setOnClickListener {
            // Permission is checked against the cached role list before the dialog opens, so users
            // without the right never see the confirm step.
            if (!Constants.rolePermissionData.contains(RolePermission.CUT_BED_CANCEL)) {
                ToastUtils.showToast("暂无此权限")
                return@setOnClickListener
            }
            // The dialog can't be dismissed by back or outside touch. The OK handler gets this
            // activity so it can start the cancel request.
            PSMsgDialog(mContext)
                .setTitle("温馨提示")
                .setMsg("您是否确认作废该裁床单")
                .setBtnOkListener_2(CutBedDetailActivityInitListenerVoidConfirmClosure(this))
                .setCancelable(false)
                .show()
        }

        ll_edit.setOnClickListener {

            // Edit mode is passed as 1 together with the current detail, which may still be null
            // if loading hasn't finished.
            if (!Constants.rolePermissionData.contains(RolePermission.CUT_BED_EDIT)) {
                ToastUtils.showToast("暂无此权限")
                return@setOnClickListener
            }
            // 编辑  1
            JumpUtil.jumpAddCutBedActivity(cutBedDetail?.orderId, 1, cutBedDetail)
        }
        tv_rate.setOnClickListener {
            if (!MpsUtils.hasPermissionCheck(RolePermission.WATCH_PROGRESS)) {
                ToastUtils.showToast("暂无此权限")
                return@setOnClickListener
            }
            showLoadingDialog()
            // The request is tied to scopeProvider, so it is disposed when that scope ends and the
            // callbacks won't touch dead views.
            rxManager.subscribe(
                MyRetrofit.create.getCutBedOrderWork(cutBedId)
                    .compose(RxSchedulers.compose())
                    .autoDispose(scopeProvider)
                    .subscribe({
                        hideLoadingDialog()
                        // A null or empty list of scan reports shows a toast instead of opening
                        // the progress screen.
                        if (it.isNullOrEmpty()) {
                            ToastUtils.showToast("暂无员工扫码汇报，无法查看进度")
                        } else {
                            JumpUtil.jumpCutBedRateActivity(cutBedId, it, cutBedDetail)
                        }
                    }, {
                        hideLoadingDialog()
                        ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                    })
            )
        }

        // Keeps tv_show_other disabled while the coordinator animates, so taps can't toggle the
        // rows mid-animation.
        coordinator.setCallBack(tv_show_other, object : MyCoordinatorLayout.CallBack {
            override fun start() {
                tv_show_other.isClickable = false
                tv_show_other.isEnabled = false
            }

            override fun end() {
                tv_show_other.isClickable = true
                tv_show_other.isEnabled = true
            }

        })

    }

    //  获取裁床单详情数据
    private fun requestData() {
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.create.getCutBedOrderDetail(cutBedId)
                .compose(RxSchedulers.compose())
                .autoDispose(scopeProvider)
                .subscribe({
                    hideLoadingDialog()
                    cutBedDetail = it
                    // Every package in the loaded detail is flagged editable before the fragment
                    // receives it.
                    it?.orderCutBedDetailPackageList?.forEach { data ->
                        data.isEdit = true
                    }
                    refreshUi()
                    // Only reloads started by EventRefreshCutBedDetail (and all loads after one)
                    // tell the list screen about the new data.
                    if (isRefresh) {
                        EventBus.getDefault().post(EventRefreshCutBedList(cutBedDetail))
                    }
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)

                })
        )
    }

    // 刷新 ui
    private fun refreshUi() {
        // Status 2 is shown as voided and hides the void button. Any other status, null included,
        // is shown as in effect.
        if (cutBedDetail?.status == 2) {
            tv_state.text = "已作废"
            tv_state.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
            tv_state.setBackgroundResource(R.drawable.shape_4radius_e8e7e6)
            ViewUtil.setLeftDraw(tv_state, R.mipmap.icon_cha_black, 1)
            ll_stop.visibility = View.GONE

        } else {
            tv_state.text = "已生效"
            tv_state.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_35be51))
            tv_state.setBackgroundResource(R.drawable.shape_4radius_eaf8ed)
            ViewUtil.setLeftDraw(tv_state, R.mipmap.icon_gou_green, 1)
        }

        // Edit shows only when orderCutBedIsUpdate is true and status isn't 2. For example, true
        // with status 1 shows it, true with status 2 hides it, and a null detail hides it.
        if (cutBedDetail?.orderCutBedIsUpdate == true) {
            if (cutBedDetail?.status == 2) {
                ll_edit.visibility = View.GONE
            } else {
                ll_edit.visibility = View.VISIBLE
            }
        } else {
            ll_edit.visibility = View.GONE
        }
        tv_code_name.text = cutBedDetail?.orderNodeName
        tv_cutbed_number.text = cutBedDetail?.code
        tv_cutbed_cust.text = cutBedDetail?.cutBedUserName
        tv_cutbed_date.text = TimeUtil.strToStr(
            cutBedDetail?.cutBedDate,
            TimeUtil.simpleDateFormatAll,
            TimeUtil.sdfYMD1
        )
        tv_remark.text = cutBedDetail?.remark

        // A null or empty value shows "--". For example, an empty customer order number renders
        // "--" rather than a blank.
        tv_customer_no.text = if (cutBedDetail?.orderCustomerOrderNum.isNullOrEmpty()) "--" else cutBedDetail?.orderCustomerOrderNum
        tv_production_no.text = if (cutBedDetail?.orderCode.isNullOrEmpty()) "--" else cutBedDetail?.orderCode

        (fragments[0] as CutBedGoodsFragment).refreshUi(cutBedDetail)
    }

    fun setIsShowMore() {
        var visibility: Int;
        if (isShowMore) {
            ViewUtil.setRightDraw(tv_show_other, R.mipmap.ic_gray_up, 5)
            tv_show_other.text = "收起详细信息"
            visibility = View.VISIBLE
        } else {
            ViewUtil.setRightDraw(tv_show_other, R.mipmap.ic_gray_down, 5)
            tv_show_other.text = "展开详细信息"
            visibility = View.GONE

        }
        // Only the optional rows are toggled. The code name, state and order numbers stay visible
        // either way.
        setVisibility(
            visibility,
            view_cutbed_number,
            ll_cutbed_cust,
            view_cutbed_cust,
            ll_cutbed_date,
            view_cutbed_date,
            ll_remark,
        )
    }

    /**
     * Applies one visibility value to each view passed; an empty argument list changes nothing.
     */
    fun setVisibility(visibility: Int, vararg ids: View) {
        for (view in ids) {
            view.visibility = visibility
        }
    }

    /**
     * Runs on the main thread, so requestData can show the loading dialog and update views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventRefresh(event: EventRefreshCutBedDetail) {
        isRefresh = true
        requestData()
    }

    /**
     * The server call decides success. On failure the local status and views stay as they were,
     * and only the error message is shown.
     */
    internal fun outboundInStorageOrderCancel() {
        showLoadingDialog()
        rxManager.subscribe(
            MyRetrofit.create.orderCutBedDetailCancel(cutBedId)
                .compose(RxSchedulers.compose())
                .autoDispose(scopeProvider)
                .subscribe({
                    hideLoadingDialog()
                    ToastUtils.showToast("作废成功")
                    // Status is set locally to 2 rather than reloaded, so refreshUi switches to
                    // the voided look and hides the void button at once.
                    cutBedDetail?.status = 2
                    refreshUi()
                    // Posts the locally changed detail so a list holding the same order can show
                    // it as voided.
                    EventBus.getDefault().post(EventRefreshCutBedList(cutBedDetail))
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                })
        )
    }
}
