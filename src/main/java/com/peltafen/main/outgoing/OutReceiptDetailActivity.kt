/*
 * Shows one outgoing warehousing receipt, identified by the "inStorageId" intent extra, and offers
 * void, edit and copy actions on it. On startup the activity builds two tabbed fragments that are
 * each given the same id, then requestData fetches the receipt detail into outDetail and refreshUi
 * renders it. The edit and copy actions run their own requests and hand the results to the next
 * screen through the shared TemporaryConstants fields before jumping there via JumpUtil. A
 * successful void, or an EventRefreshAdd event, calls requestData again. setOutGoods lets other
 * code replace the goods list that copying sends to the server.
 */
package com.peltafen.main.outgoing

import android.view.View

import androidx.fragment.app.Fragment

import com.peltafen.common.GlobalApplication
import com.peltafen.common.base.BaseActivity
import com.peltafen.common.http.RxSchedulers
import com.peltafen.main.MyRetrofit
import com.peltafen.main.R
import com.peltafen.main.warehousing.WarehouseMenuPopWin
import com.peltafen.res.TimeUtil
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.data.AddOutgoingReceiptForm
import com.syvolio.core.data.EventRefreshAdd
import com.syvolio.core.data.EventRefreshOutList
import com.syvolio.core.data.OutboundInStorageGoodsInfoList
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.utils.PendStockRequestDTO
import com.syvolio.core.utils.TemporaryConstants
import com.syvolio.core.utils.ViewUtil
import com.syvolio.core.view.MyCoordinatorLayout
import com.syvolio.core.viewpager.FragmentAdapter

import io.reactivex.functions.Consumer

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_out_receipt_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

/**
 * Detail screen opened through the ARouter path below, expecting the receipt id as the
 * "inStorageId" string extra.
 */
@Route(path = "/main/OutReceiptDetailActivity")
class OutReceiptDetailActivity : BaseActivity() {
    /**
     * Set in initData from the intent. Every request sends it, with an empty string in place of
     * null when the extra is missing.
     */
    var inStorageId: String? = null

    /**
     * Holds the last successful detail response. It is null until the first load returns and is
     * replaced on every reload, so anything written into it earlier is lost.
     */
    var outDetail: AddOutgoingReceiptForm? = null
    /**
     * Goods list flattened by setOutGoods. It is kept apart from outDetail because a reload
     * replaces outDetail.
     */
    var outList: ArrayList<OutboundInStorageGoodsInfoList>? = null
    /**
     * True while the optional detail rows are expanded. setIsShowMore reads it to pick the arrow,
     * the label and the visibility.
     */
    var isShowMore = false
    var mAdapter: OutReceiptListAdapter? = null
    lateinit var popWin: WarehouseMenuPopWin
    /**
     * Indexes match the tab titles built in tabLayout, so the adapter pairs each title with its
     * fragment by position.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    private var fragmentAdapter: FragmentAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_out_receipt_detail
    }

    override fun initData() {
        super.initData()
        tv_title.text = "外发入库单"
        title_line.visibility = View.GONE
        tv_right.text = "日志"
        inStorageId = intent.getStringExtra("inStorageId")

    }

    /**
     * The order matters: listeners first, then the collapsed state, then the tabs. The fragments
     * receive inStorageId, which initData has already read, and the fetch runs last.
     */
    override fun initView() {
        super.initView()
        popWin = WarehouseMenuPopWin(mContext)

        initListener()


        isShowMore = false
        setIsShowMore()
        tabLayout()
        requestData()

    }

    private fun tabLayout() {

        val title: MutableList<String> = ArrayList()
        title.add("按款查看")
        tab_layout.addTab(tab_layout.newTab().setText(title[0]))
        fragments.add(OutReceiptDetailFragment(inStorageId))
        title.add("按加工单查看")
        tab_layout.addTab(tab_layout.newTab().setText(title[1]))
        fragments.add(OutOrderDetailFragment(inStorageId))
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragments, title)
        // With only two pages, a limit of 1 keeps both fragments alive while the user switches
        // tabs.
        view_pager.offscreenPageLimit = 1
        view_pager.adapter = fragmentAdapter
        tab_layout.setupWithViewPager(view_pager)
    }


    private fun initListener() {
        tv_show_other.setOnClickListener {
            isShowMore = !isShowMore
            setIsShowMore()
        }

        ll_stop.setOnClickListener {
            // The void action is blocked unless the cached role permissions include the
            // invalidation right.
            if (!Constants.rolePermissionData.contains(RolePermission.OUTBOUND_WAREHOUSING_INVALID)) {
                ToastUtils.showToast("暂无此权限")
                return@setOnClickListener
            }
            // Confirming passes this activity to the closure object. Cancelling closes the dialog
            // without any request.
            PSMsgDialog(mContext).setTitle("温馨提示")
                    .setMsg("您是否确认作废该外发入库单")
                    .setBtnOkListener_2(OutReceiptDetailActivityInitListenerVoidConfirmClosure(this))
                    .setCancelable(false).show()
        }

        ll_edit.setOnClickListener {
            listSkuIndoOrderForUpdate()
        }

        ll_copy.setOnClickListener {
            queryDuplicateOrder()
        }


        // tv_show_other is disabled between start and end, so the expand toggle cannot fire while
        // the coordinator layout is moving.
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


    /**
     * Runs on the main thread because requestData ends by touching views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventRefresh(event: EventRefreshAdd) {
        requestData()
    }

    /**
     * Flattens a nested structure into one row per inner response, with product fields copied from
     * the outer DTO. For example, two outer DTOs holding 3 and 1 inner entries produce 4 rows.
     */
    fun setOutGoods(list: List<PendStockRequestDTO>) {
        val outList = ArrayList<OutboundInStorageGoodsInfoList>()
        for (pendStockRequestDTO in list) {
            for (pendStockResponseDTO in pendStockRequestDTO.pendStockResponseDTOList) {
                // Nullable text fields become empty strings, while ids, product fields and the
                // quantity pass through as they are.
                val colour = pendStockResponseDTO.colour ?: ""
                val goodsAttributeId = pendStockResponseDTO.goodsAttributeId ?: ""
                val goodsCode = pendStockRequestDTO.goodsCode
                val goodsId = pendStockRequestDTO.goodsId
                val goodsImgs = pendStockRequestDTO.goodsImgs
                val goodsName = pendStockRequestDTO.goodsName
                val theInStorageNum = MpsUtils.toInt(pendStockResponseDTO.theInStorageNum)

                val placeOrderTime = pendStockResponseDTO.placeOrderTime ?: ""
                val thePriceNum = pendStockResponseDTO.thePriceNum ?: ""
                val size = pendStockResponseDTO.size ?: ""
                val sizeId = pendStockResponseDTO.sizeId
                val colorId = pendStockResponseDTO.colorId
                outList.add(
                        OutboundInStorageGoodsInfoList(
                                colorId,
                                colour,
                                goodsAttributeId,
                                goodsCode,
                                goodsId,
                                goodsImgs,
                                goodsName,
                                placeOrderTime,
                                thePriceNum,
                                size,
                                sizeId,
                                theInStorageNum
                        )
                )


            }
        }
        // Stored both here and in outDetail. If outDetail is null, only this field keeps the list
        // until queryDuplicateOrder copies it back.
        this.outList = outList
        outDetail?.outboundInStorageGoodsInfoList = outList

    }


    // 修改
    private fun listSkuIndoOrderForUpdate() {

        showLoadingDialog()
        rxManager.subscribe(MyRetrofit.create.listSkuIndoOrderForUpdate(inStorageId ?: "")
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer { pendStockRequestDTOList ->
                    hideLoadingDialog()
                    // A null or empty response leaves the previous shared list untouched, but the
                    // jump below still happens either way.
                    if (!pendStockRequestDTOList.isNullOrEmpty()) {
                        TemporaryConstants.pendStockRequestDTO.clear()
                        TemporaryConstants.pendStockRequestDTO = pendStockRequestDTOList
                    }
                    // Edit mode opens with the currently loaded detail, which may be null if the
                    // detail request has not yet returned.
                    JumpUtil.jumpAddOutgoingReceiptActivity(1, outDetail)
                }, Consumer { throwable ->
                    hideLoadingDialog()
                    ToastUtils.showToast(
                            GlobalApplication.getContext(),
                            throwable.message
                    )
                })
        )
    }

    // 复制
    private fun queryDuplicateOrder() {
        // Copying silently does nothing until a detail has loaded.
        val detail = outDetail ?: return
        // Puts back whatever setOutGoods built. This is null if setOutGoods never ran, and it
        // overwrites the list that came from the server.
        detail.outboundInStorageGoodsInfoList = outList
        showLoadingDialog()
        rxManager.subscribe(
                MyRetrofit.create.queryDuplicateOrder(detail)
                        .compose(RxSchedulers.compose())
                        .`as`(AutoDispose.autoDisposable(scopeProvider))
                        .subscribe(Consumer { addOutgoingReceiptForm ->
                            hideLoadingDialog()

                            // A non-null result replaces the shared form read by the next screen,
                            // and the jump runs even when the result is null.
                            if (addOutgoingReceiptForm != null) {
                                TemporaryConstants.form = AddOutgoingReceiptForm()

                                TemporaryConstants.form = addOutgoingReceiptForm
                            }

                            JumpUtil.jumpSaleOrderActivity(1, addOutgoingReceiptForm)
                        }, Consumer { throwable ->
                            hideLoadingDialog()
                            ToastUtils.showToast(
                                    GlobalApplication.getContext(),
                                    throwable.message
                            )
                        })

        )
    }

    // 作废
    internal fun outboundInStorageOrderCancel() {
        showLoadingDialog()
        rxManager.subscribe(
                MyRetrofit.create.outboundInStorageOrderCancel(inStorageId ?: "")
                        .compose(RxSchedulers.compose())
                        .`as`(AutoDispose.autoDisposable(scopeProvider))
                        .subscribe(Consumer { httpPSResponse ->
                            hideLoadingDialog()
                            // After voiding, the reload shows the new status, and the posted event
                            // tells list screens to refresh.
                            ToastUtils.showToast("作废成功")
                            requestData()
                            EventBus.getDefault().post(EventRefreshOutList())

                        }, Consumer { throwable ->
                            hideLoadingDialog()
                            ToastUtils.showToast(
                                    GlobalApplication.getContext(),
                                    throwable.message
                            )
                        })
        )
    }

    private fun requestData() {
        // Runs without the loading dialog, and on failure it only shows a toast while the previous
        // UI stays in place.
        rxManager.subscribe(MyRetrofit.create.getOutboundInStorageOrderDetail(inStorageId ?: "")
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe(Consumer { addOutgoingReceiptForm ->

                    this.outDetail = addOutgoingReceiptForm
                    // Reformats inStorageDate in place, converting from the full pattern to the
                    // year-month-day pattern, before it is displayed.
                    if (addOutgoingReceiptForm != null) {
                        addOutgoingReceiptForm.inStorageDate = TimeUtil.strToStr(
                                addOutgoingReceiptForm?.inStorageDate,
                                TimeUtil.simpleDateFormatAll,
                                TimeUtil.sdfYMD1
                        )
                    }
                    refreshUi()
                }, Consumer { throwable ->
                    ToastUtils.showToast(
                            GlobalApplication.getContext(),
                            throwable.message
                    )
                })
        )

    }

    private fun refreshUi() {
        // Only status 1 counts as voided. Any other value, or a null detail, shows the effective
        // state.
        val isStop = outDetail?.status == 1
        if (isStop) {
            tv_state.text = "已作废"
            tv_state.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_333333))
            tv_state.setBackgroundResource(R.drawable.shape_4radius_e8e7e6)
            ViewUtil.setLeftDraw(tv_state, R.mipmap.icon_cha_black, 1)
            // Voided receipts lose the void and edit buttons, and this branch is the only place
            // their visibility is changed.
            ll_stop.visibility = View.GONE
            ll_edit.visibility = View.GONE
        } else {
            tv_state.text = "已生效"
            tv_state.setTextColor(UIUtils.getColor(GlobalApplication.getContext(), R.color.color_35be51))
            tv_state.setBackgroundResource(R.drawable.shape_4radius_eaf8ed)
            ViewUtil.setLeftDraw(tv_state, R.mipmap.icon_gou_green, 1)
        }
        tv_factory_name.text = outDetail?.processProviderName
        tv_warehouse_name.text = outDetail?.storageName
        tv_all_warehouse_num.text = outDetail?.inStorageNum
        tv_need_pay.text = MpsUtils.changeValue(outDetail?.realAmount)
        tv_real_pay.text = MpsUtils.changeValue(outDetail?.paidAmount)
        tv_un_pay.text = MpsUtils.changeValue(outDetail?.noPayAmount)

        tv_time.text = outDetail?.inStorageDate
        tv_code.text = outDetail?.inStorageNo
        tv_people.text = outDetail?.inStorageUserName
        tv_remark.text = outDetail?.remark
    }

    fun setIsShowMore() {
        val count: Int
        // The same local variable carries VISIBLE or GONE for every optional row and its divider.
        if (isShowMore) {
            ViewUtil.setRightDraw(tv_show_other, R.mipmap.ic_gray_up, 5)
            tv_show_other.text = "收起详细信息"
            count = View.VISIBLE
        } else {
            ViewUtil.setRightDraw(tv_show_other, R.mipmap.ic_gray_down, 5)
            tv_show_other.text = "展开详细信息"
            count = View.GONE
        }
                // Lists every row and divider hidden in the collapsed state, so a new optional row
                // must be added here to collapse with the rest.
                setVisibility(
                        count, ll_need_pay, view_need_pay, ll_real_pay, view_real_pay,
                        ll_un_pay, view_un_pay, ll_time, view_time, ll_code, view_code, ll_people,
                        view_people, ll_remark, view_all_warehouse_num)
    }

    /**
     * Applies one visibility value to any number of views. Despite the parameter name, it takes
     * views, not resource ids.
     */
    fun setVisibility(visibility: Int, vararg ids: View) {
        ids.forEach { id -> id.visibility = visibility }
    }


}
