/*
 * Handles clicks on the order detail menu popup. Position 0 opens the order log, 1 cancels the
 * order after permission and status checks and a confirmation dialog, and 2 requests a share code
 * after permission checks. Each failed check returns before the popup is dismissed, so the popup
 * stays open. Otherwise, and for any other position, the popup is dismissed at the end.
 */
package com.syvolio.order.detail

import com.peltafen.utils.utils.ToastUtils
import com.syvolio.core.RolePermission
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.PSMsgDialog
import com.syvolio.core.utils.Constants
import com.syvolio.core.utils.JumpUtil
import com.syvolio.core.utils.MpsUtils

//弹框的点击事件
class OrderDetailActivityInitViewMenuItemClosure(private val activity: OrderDetailActivity<*>): OrderMenuPopWin.OnItemClickListener {
    override fun onItemClick(position: Int) {
        when(position) {
            0 -> JumpUtil.jumpLogActivity(Constants.TYPE_ORDER_LOG, activity.orderId)
            1 -> {
                //作废
                if (MpsUtils.checkHasStorePermission(activity.orderDetailBeanNew.storeId)) {
                    return
                }
                if (!MpsUtils.hasPermissionCheck(RolePermission.ORDER_CANCEL)) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }

                // Only status 3 blocks cancellation; null or any other charge status falls through
                // to the check-status test.
                if (activity.orderDetailBeanNew.chargeStatus != null) {
                    when (activity.orderDetailBeanNew.chargeStatus) {
                        3 ->  { //部分收银
                            ToastUtils.showToast("订单已部分收银，不可作废")
                            return
                        }
                    }
                }
                if (activity.orderDetailBeanNew.checkStatus != null) {
                    when(activity.orderDetailBeanNew.checkStatus) { //核账状态：1已核账
                        1 -> {
                            ToastUtils.showToast("订单已被核账，不可作废")
                            return
                        }

                    }
                }
                // Cancellation runs only from the OK button, and cancel does nothing; the popup is
                // dismissed below before either button is tapped.
                PSMsgDialog(activity.mContext).setTitle("温馨提示").setMsg("作废订单将自动作废已出库的商品，对应的库存将自动扣回，请确认是否作废？")
                    .setBtnOkListener_2(object: BtnMsgOkListener {
                        override fun onBtnCancelClick() {

                        }

                        override fun onBtnOkClick() {
                            activity.cancelData()
                        }

                    }).show()
            }
            2 -> {
                //分享
                if (MpsUtils.checkHasStorePermission(activity.orderDetailBeanNew.storeId)) {
                    return
                }
                if (!MpsUtils.hasPermissionCheck(RolePermission.ORDER_NO_PAY_SHARE)) {
                    ToastUtils.showToast("暂无此权限")
                    return
                }
                activity.getShareCode(true)
            }
        }
        activity.popWin.dismiss()
    }

}
