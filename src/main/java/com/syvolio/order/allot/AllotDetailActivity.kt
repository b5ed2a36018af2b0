/*
 * Shows one allot order loaded by id: two header blocks, a goods list, a status tag, and a bottom
 * bar whose buttons depend on the launch mode and the order status. A successful requestData
 * stores the order in allotDetail, and refreshUi then builds the headers, the list and the bottom
 * bar from it. onClick reads the same allotDetail, so its buttons do nothing until the first load
 * succeeds. Actions check role permissions, then open other screens, show confirm dialogs or send
 * a status change through cancelData, which redraws locally and posts EventBus events. An inbound
 * confirmation sets isInWarehouse, so the next successful load reports back to the list and closes
 * the screen.
 */
package com.syvolio.order.allot

import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.peltafen.common.GlobalApplication
import com.peltafen.common.http.RxSchedulers
import com.peltafen.common.http.exception.DealException
import com.peltafen.utils.utils.ToastUtils
import com.peltafen.utils.utils.UIUtils
import com.peltafen.view.view.recycler.DefaultSpaceItemDecoration
import com.uber.autodispose.AutoDispose
import com.syvolio.core.RolePermission
import com.syvolio.core.base.BasePrintActivity
import com.syvolio.core.data.AllotDetailRefreshEvent
import com.syvolio.core.data.AllotOrderCopyEvent
import com.syvolio.core.data.AllotOrderData
import com.syvolio.core.data.AllotRefreshEvent
import com.syvolio.core.data.HeaderDataItem
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.dialog.PicDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils
import com.syvolio.core.view.MyCoordinatorLayout
import com.syvolio.order.MyRetrofit
import com.syvolio.order.R
import com.syvolio.order.allot.out.AllotOutProductActivity

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_allot_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/order/AllotDetailActivity")
class AllotDetailActivity : BasePrintActivity(), View.OnClickListener {
    /**
     * Read from the "allotId" extra, or an empty string when the extra is absent. It is the key
     * for the detail, copy, cancel and log calls.
     */
    lateinit var allotId: String
    /**
     * Set only by a successful requestData. onClick checks isInitialized, but refreshUi,
     * dealBottomView and orderPrintCount assume it is already set.
     */
    lateinit var allotDetail: AllotOrderData

    /**
     * Launch mode from the "type" extra. A value of 2 selects the inbound-side bottom bar and any
     * other value the outbound-side one; the outbound storage check in onClick runs only for 1.
     */
    var type = 1

    //改变位置
    var position = -1

    //是否修改并入库刷新页面
    var isInWarehouse = false
    /**
     * Tracks whether ll_other_desc is treated as shown. Each tv_show_other click updates the views
     * first and then flips this flag.
     */
    var isShowOtherDesc = false
    var mAdapter: AllotDetailProductAdapter = AllotDetailProductAdapter()
    /**
     * Holds the value view of the print-count header row, assigned in setOrderDescAndOtherDesc.
     * orderPrintCount writes to it, so the other header must already be built when a print is
     * counted.
     */
    lateinit var printCount : TextView
    override fun getLayoutId(): Int {
        return R.layout.activity_allot_detail
    }


    /**
     * Extras are read before the first request because requestData needs allotId, and the refresh
     * event it may post carries position (default -1).
     */
    override fun initData() {
        super.initData()
        allotId = intent.getStringExtra("allotId") ?: ""
        type = intent.getIntExtra("type", 1)
        position = intent.getIntExtra("position", -1)
        requestData()
    }

    fun requestData() {
        rxManager.subscribe(
            MyRetrofit.create.allotDetailData(allotId)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))//进入view生命周期管理
                .subscribe({
                    // When an inbound confirmation started this load, the new status and inbound
                    // text are posted with the caller's list position. The screen then closes
                    // without redrawing.
                    if (isInWarehouse) {
                        EventBus.getDefault().post(
                            AllotRefreshEvent(
                                position,
                                it.status,
                                it.getListInStatusStr()
                            )
                        )
                        finish()
                    } else {
                        allotDetail = it
                        refreshUi()

                        // The total is visible only when the sensitive list contains the
                        // cost-price key. The text is set whether or not it is visible.
                        tv_sum_price.visibility =
                            if (Constants.sensitiveList.contains(Constants.SENSITIVE_COST_PRICE)) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        tv_sum_price.text = "合计金额：¥${MpsUtils.changeValue(it.sumPrice)}"
                    }
                }, {
                    // A failed load clears the inbound flag, so a later successful load redraws
                    // the screen instead of closing it.
                    isInWarehouse = false
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                })
        )
    }

    private fun refreshUi() {
        // allotDetail has a non-null type, so this block always runs once it is set. Calling
        // refreshUi before the first load would throw instead.
        allotDetail?.let {
            dealBaseHeaderView(it)
            dealOtherHeaderView(it)
            setListViewData(it)
            dealBottomView()
        }
    }

    /**
     * Base header rows are out storage, in storage, creator and creation time, rendered into
     * ll_base_desc.
     */
    private fun dealBaseHeaderView(it: AllotOrderData) {
        val list = arrayListOf<HeaderDataItem>()
        list.add(
            HeaderDataItem("调出仓库", it.outStorageName)
        )
        list.add(
            HeaderDataItem("调入仓库", it.inStorageName)
        )
        list.add(
            HeaderDataItem("创建人", it.employeeName)
        )
        list.add(
            HeaderDataItem("下单时间", it.gmtCreate)
        )
        setOrderDescAndOtherDesc(list, ll_base_desc)
    }

    private fun dealOtherHeaderView(it: AllotOrderData) {
        //处理其它信息展示
        val otherList = arrayListOf<HeaderDataItem>()
        otherList.add(
            HeaderDataItem("订单号", it.orderNo)
        )
        otherList.add(
            HeaderDataItem("打印次数", it.printTimes.toString())
        )
        otherList.add(
            HeaderDataItem("配送方式", it.getSendTypeStr())
        )
        otherList.add(
            HeaderDataItem("配送信息", it.deliverer)
        )
        // The address is blank when province is null or empty. Otherwise province, city, area and
        // detail are joined with no separator.
        val delivery = it.deliveryInfo

        otherList.add(
            HeaderDataItem(
                "地址",
                if (delivery?.province.isNullOrEmpty()) {
                    ""
                } else {
                    "${delivery?.province}${delivery?.city}${delivery?.area}${delivery?.detailAddress}"
                }
            )
        )

        // A null output time is shown as an empty value.
        otherList.add(HeaderDataItem("出库时间",it.outputTime?:""))
        otherList.add(HeaderDataItem("备注", it.remark))
        setOrderDescAndOtherDesc(otherList, ll_other_desc)
    }


    /**
     * Type 2 example: status 2 shows only the "入库" button, status 3 only the sign-print button,
     * and any other status hides the whole bar. For other types, the middle button reads "编辑" by
     * default; status 2 hides tv_send and relabels that button as print.
     */
    fun dealBottomView() {
        //处理底部按钮
        if (type == 2) {
            when (allotDetail.status) {
                2 -> {
                    //待入库
                    tv_single.visibility = View.VISIBLE
                    tv_print_sign.visibility = View.GONE
                    cl_bottom_layout.visibility = View.VISIBLE
                    tv_single.text = "入库"
                    tv_single.setBackgroundResource(R.drawable.btn_blue_stoke_radius20)
                    tv_single.setTextColor(UIUtils.getColor(GlobalApplication.getContext(),R.color.colorPrimaryMps))
                }
                3 -> {
                    //已完成
                    tv_single.visibility = View.GONE
                    tv_print_sign.visibility = View.VISIBLE
                    cl_bottom_layout.visibility = View.VISIBLE
                }
                else -> {
                    cl_bottom_layout.visibility = View.GONE
                }
            }
            setStatusTv(allotDetail.status)
            return
        }

        // These defaults are reset on every call in this branch. A redraw after cancelData
        // therefore does not keep a hidden send button or a print label from an earlier status.
        tv_send.visibility = View.VISIBLE
        tv_edit_or_print.text = "编辑"
        when (allotDetail.status) {
            0 -> {
                //已作废
                tv_single.visibility = View.VISIBLE
                tv_single.text = "复制下单"
            }
            1 -> {
                //待出库
                tv_single.visibility = View.GONE
            }
            2 -> {
                //待入库
                tv_single.visibility = View.GONE
                tv_send.visibility = View.GONE
                tv_edit_or_print.text = "打印"
            }
            else -> {
                tv_single.visibility = View.VISIBLE
                tv_single.text = "打印"
            }
        }
        setStatusTv(allotDetail.status)
    }

    /**
     * The container is cleared first, so a reload does not duplicate rows. Each row is inflated
     * against ll_base_desc for layout params only, without attaching it, and then added to the
     * container passed in.
     */
    fun setOrderDescAndOtherDesc(orderDesc: ArrayList<HeaderDataItem>, linearLayout: LinearLayout) {
        linearLayout.removeAllViews()
        for (item in orderDesc) {
            val itemView = layoutInflater.inflate(R.layout.item_header_desc_raw, ll_base_desc, false)
            val tv_key = itemView.findViewById<TextView>(R.id.tv_key)
            val tv_value = itemView.findViewById<TextView>(R.id.tv_value)
            tv_key.text = item.key + "："

            // The print-count row keeps its value view so the count can later be updated in place,
            // without rebuilding the header.
            if(item.key.equals("打印次数")){
                printCount = tv_value
            }

            tv_value.text = item.value ?: ""
            // Rows flagged primaryColor use the primary color; all other rows use dark gray.
            val colorResId = if (item.primaryColor) R.color.colorPrimaryMps else R.color.color_333333
            tv_value.setTextColor(UIUtils.getColor(GlobalApplication.getContext(),colorResId))
            linearLayout.addView(itemView)
        }
    }

    override fun initView() {
        super.initView()
        initRecycler()
        action_log.setOnClickListener(this)
        tv_single.setOnClickListener(this)
        tv_print_sign.setOnClickListener(this)
        tv_cancel.setOnClickListener(this)
        tv_send.setOnClickListener(this)
        tv_show_other.setOnClickListener(this)
        tv_edit_or_print.setOnClickListener(this)

        // The coordinator's callbacks disable the toggle between start and end, so it cannot be
        // pressed while that transition runs.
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

    private fun initRecycler() {
        rv_list.visibility = View.VISIBLE
        val decoration = DefaultSpaceItemDecoration(2)
        rv_list.addItemDecoration(decoration)
        rv_list.layoutManager = LinearLayoutManager(mContext)
        mAdapter.setEmptyView(R.layout.mps_page_empty, rv_list)
        rv_list.adapter = mAdapter
        // Only the picture view in a row responds. It opens a preview dialog with that row's goods
        // name and manufacturer code.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_pic) {
                val pbn = adapter.data[position] as ProductBeanNew
                val url = pbn.picUrl
                PicDialog(mContext, url)
                    .setName(pbn.goodsName)
                    .setCode(pbn.manufacturerCode)
                    .show()
            }
        }
    }

    /**
     * The adapter data is replaced with the order's goods. The header totals come straight from
     * applyNumTotal and realNumTotal and are not summed here.
     */
    fun setListViewData(itemBean: AllotOrderData) {
        mAdapter.setNewData(itemBean.goodsList)
        tv_size.text = "商品"
        tv_apply.text = "申请数 (${itemBean.applyNumTotal})"
        tv_out.text = "实际出库 (${itemBean.realNumTotal})"
    }

    override fun onClick(view: View) {
        // Every button handled here is ignored until the detail has loaded.
        if (!::allotDetail.isInitialized) {
            return
        }
        // In type 1, every action except the log and the info toggle stops when
        // checkHasStoragePermission returns true for the outbound storage.
        if (view.id != R.id.action_log && view.id != R.id.tv_show_other) {
            if (type == 1) {
                //判断是否有仓库权限
                if (MpsUtils.checkHasStoragePermission(allotDetail.outStorageId)) {
                    return
                }
            }
        }
        when (view.id) {
            R.id.tv_edit_or_print -> {
                // In type 1 with status 2, dealBottomView has labelled this button as print, so it
                // prints instead of editing.
                if (type == 1) {
                    if (allotDetail.status == 2) {
                        orderPrint()
                        return
                    }
                }
                if (!Constants.rolePermissionData.contains(RolePermission.ALLOT_MODIFY)) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }
                // Snapshots the sku ids and apply quantities before editing; both travel to the
                // edit page inside the order. Each id is kept once, so two goods sharing a skuId
                // with applyNum 5 and then 7 keep 5. A null id is stored as "".
                allotDetail.beforeEditSkuId = arrayListOf()
                allotDetail.beforeEditSkuStock = hashMapOf()
                allotDetail.goodsList.forEach {
                    it.skuList.forEach { sku ->
                        if (allotDetail.beforeEditSkuId!!.contains(sku.skuId).not()) {
                            allotDetail.beforeEditSkuId?.add(sku.skuId ?: "") //产品详情id存入
                            allotDetail.beforeEditSkuStock!![sku.skuId ?: ""] =
                                sku.applyNum
                        }
                    }
                }

                JumpUtil.jumpAllotMakeActivity(allotDetail)
            }
            R.id.tv_print -> {
                orderPrint()
            }
            R.id.action_log -> {
                JumpUtil.jumpLogActivity(Constants.TYPE_ALLOT_LOG, allotId)
            }
            R.id.tv_single -> {
                // Type 2 with status 2 needs the inbound permission and must pass the in-storage
                // check. It then asks for confirmation with target status 3.
                if (type == 2) {
                    if (allotDetail.status == 2) {
                        //待入库
                        if (!Constants.rolePermissionData.contains(RolePermission.ALLOT_INBOUND_DELIVERY)) {
                            ToastUtils.showToast("暂无此权限")
                            return
                        }
                        if (MpsUtils.checkHasStoragePermission(allotDetail.inStorageId)) {
                            return
                        }
                        cancelDataDialog(3)
                        return
                    }
                }

                // Type 1 follows the labels set by dealBottomView: status 0 copies the order, 1
                // does nothing, and any other status prints.
                if (type == 1) {
                    when (allotDetail.status) {
                        0 -> {
                            orderCopy()
                        }
                        1 -> {
                        }
                        else -> orderPrint()
                    }
                }
            }

            R.id.tv_print_sign -> {
                // Sends the goods currently shown in the list to the product print page with the
                // allot flag set.
                val list =
                    mAdapter.data as ArrayList<ProductBeanNew>
                JumpUtil.WarehouseProductPrintActivity(list, fromAllot = true)
            }

            R.id.tv_cancel -> {
                if (!Constants.rolePermissionData.contains(RolePermission.ALLOT_CANCEL)) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }
                cancelDataDialog(0)
            }

            R.id.tv_send -> {
                if (!Constants.rolePermissionData.contains(RolePermission.ALLOT_OUTBOUND_DELIVERY)) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }
                // The whole order is passed as a Serializable extra under "AllotOrderData".
                val intent = Intent(mContext, AllotOutProductActivity::class.java)
                intent.putExtra("AllotOrderData", allotDetail as Serializable)
                startActivity(intent)
            }
            R.id.tv_show_other -> {
                // The label and the arrow icon change together with the visibility of the extra
                // header block.
                if (isShowOtherDesc) {
                    ll_other_desc.visibility = View.GONE
                    tv_show_other.text = "展示完整信息"
                    val drawable = resources.getDrawable(R.mipmap.ic_gray_down)
                    tv_show_other.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null)
                } else {
                    ll_other_desc.visibility = View.VISIBLE
                    tv_show_other.text = "收起完整信息"
                    val drawable = resources.getDrawable(R.mipmap.ic_gray_up)
                    tv_show_other.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null)
                }
                isShowOtherDesc = !isShowOtherDesc
            }
        }
    }

    /**
     * Printing only opens the cloud print list. The stored count changes later, through
     * printCount.
     */
    private fun orderPrint() {
        JumpUtil.jumpYunPrintListActivity()
    }

    /**
     * Override hook that receives a device serial and forwards it to orderPrintCount.
     */
    override fun printCount(deviceSn: String?) {
        orderPrintCount(deviceSn)
    }

    private fun orderCopy() {
        if (!Constants.rolePermissionData.contains(RolePermission.NEW_ALLOT)) {
            ToastUtils.showToast("暂无此权限")
            return
        }
        rxManager.subscribe(
            MyRetrofit.create.allotDetailCopy(allotId)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))//进入view生命周期管理
                .subscribe({
                    // The copy's id is blanked before it goes to the make page.
                    it.id = ""
                    val deleteSku = it.expireData
                    // When expireData has entries, each one is listed on its own line in red HTML.
                    // The confirm closure receives this activity and the copy; with no entries,
                    // the make page opens directly.
                    if (deleteSku != null && deleteSku.isNotEmpty()) {
                        //弹框处理
                        val sb = StringBuffer()
                        sb.append("发现以下无效信息，是否删除后继续？<font color='#D52E2E'><br>")
                        it.expireData?.forEach { order ->
                            sb.append(order)
                            sb.append("<br>")
                        }
                        sb.append("</font>")
                        PSMsgDialog(mContext)
                            .setTitle("温馨提示")
                            .setMsg(Html.fromHtml(sb.toString()))
                            .setBtnOkListener_2(AllotDetailActivityOrderCopyConfirmClosure(this, it)).show()

                    } else {
                        startOrderSalePage(it)
                    }
                }, {
                    ToastUtils.showToast(GlobalApplication.getContext(), it.message)
                })
        )
    }

    /**
     * Any AllotDetailRefreshEvent triggers a reload on the main thread. With isInWarehouse false,
     * that reload only redraws the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshEvent(event: AllotDetailRefreshEvent) {
        requestData()
    }
    fun startOrderSalePage(orderBean: AllotOrderData) {
        //调拨复制订单
        JumpUtil.jumpAllotMakeActivity(orderBean)
    }

    /**
     * Status 0 shows the void warning and any other value the inbound warning. Only confirm calls
     * cancelData; the cancel button does nothing.
     */
    fun cancelDataDialog(status: Int) {
        PSMsgDialog(mContext).setTitle("温馨提示")
            .setMsg(
                if (status == 0) {
                    "单据作废后将不可恢复，是否确认作废？"
                } else {
                    "确定已收到货品，入库后将不可修改\n是否确认入库？"
                }
            )
            .setBtnOkListener_2(object : BtnMsgOkListener {
                override fun onBtnOkClick() {
                    cancelData(status)
                }

                override fun onBtnCancelClick() {
                }
            }).show()
    }

    /**
     * One endpoint serves both void (0) and inbound (3). The body carries only the id and the
     * target status.
     */
    fun cancelData(status: Int) {
        showLoadingDialog()
        val map = hashMapOf<String, Any>()
        map["id"] = allotId
        map["status"] = status
        rxManager.subscribe(
            MyRetrofit.create.cancelAllotDetail(map)
                .compose(RxSchedulers.compose())
                .`as`(AutoDispose.autoDisposable(this.scopeProvider))//进入view生命周期管理
                .subscribe({
                    hideLoadingDialog()
                    // The local status is updated and the bottom bar redrawn without waiting for a
                    // reload.
                    allotDetail.status = status
                    dealBottomView()
                    ToastUtils.showToast("操作成功")
                    // After an inbound change the flag is set and the detail reloaded. That load
                    // posts AllotRefreshEvent and closes the screen.
                    if (status == 3) {
                        isInWarehouse = true
                        requestData()
                    }
                    // Posted after every successful change and carries the order with its status
                    // already updated.
                    EventBus.getDefault().post(AllotOrderCopyEvent(allotDetail))
                }, {
                    hideLoadingDialog()
                    ToastUtils.showToast(it.message)
                    // For a DealException with this specific code, the detail is reloaded so the
                    // screen shows the server's current state.
                    if (it is DealException && it.code == "790100") {
                        requestData()
                    }
                })
        )
    }

    /**
     * An empty serial is sent when none is given. On success the local count rises by one, so 2
     * becomes 3 and the row shows "3"; failures are ignored silently.
     */
    fun orderPrintCount(deviceSn: String?) {
        MyRetrofit.create.allotPrintCount(deviceSn ?: "")
            .compose(RxSchedulers.compose())
            .`as`(AutoDispose.autoDisposable(this.scopeProvider))//进入view生命周期管理
            .subscribe({
                allotDetail.printTimes = allotDetail.printTimes.plus(1)
                printCount.text = "${allotDetail.printTimes.toString()}"
            }, { error ->

            })
    }
    /**
     * Maps the status to a tag: 0 and 1 are gray with white text, 2 is orange and 3 is green. Null
     * or any other value hides the tag.
     */
    fun setStatusTv(status: Int?) {
        when (status) {
            0 -> {
                tv_status.visibility = View.VISIBLE
                tv_status.text = "已作废"
                tv_status.setTextColor(UIUtils.getColor(GlobalApplication.getContext(),R.color.white))
                tv_status.setBackgroundResource(R.drawable.shape_2radius_gray)
            }

            1 -> {
                tv_status.visibility = View.VISIBLE
                tv_status.text = "待出库"
                tv_status.setTextColor(UIUtils.getColor(GlobalApplication.getContext(),R.color.white))
                tv_status.setBackgroundResource(R.drawable.shape_2radius_gray)
            }

            2 -> {
                tv_status.visibility = View.VISIBLE
                tv_status.text = "待入库"
                tv_status.setTextColor(UIUtils.getColor(GlobalApplication.getContext(),R.color.color_FF9B00))
                tv_status.setBackgroundResource(R.drawable.shape_2radius_oringe)
            }

            3 -> {
                tv_status.visibility = View.VISIBLE
                tv_status.text = "已完成"
                tv_status.setTextColor(UIUtils.getColor(GlobalApplication.getContext(),R.color.color_1ABF28))
                tv_status.setBackgroundResource(R.drawable.shape_2radius_green)
            }

            else -> tv_status.visibility = View.GONE
        }
    }

}
