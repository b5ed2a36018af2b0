/*
 * Writes order nodes chosen in a ScanReportPopWin back into a ReportCaptureActivity's report rows.
 * onItemClick records the choice for one row in the given TextView and item. On dismiss, the
 * dismissed package's choice is copied to other packages while none of them has a selection.
 */
package com.syvolio.order.activity.qrcode

import android.widget.TextView
import com.syvolio.core.data.AllNodeList
import com.syvolio.core.data.GoodsScanOrderDetailResponseDTOS
import com.syvolio.core.data.ListOrderNodeIdBean
import com.syvolio.core.data.OrderNode
import com.syvolio.order.dialog.ScanReportPopWin
import java.util.ArrayList

class ReportCaptureActivityInitPopWinClosure internal constructor(
    private val view: TextView,
    private val item: GoodsScanOrderDetailResponseDTOS?,
    private val activity: ReportCaptureActivity
) : ScanReportPopWin.OnItemClickListener {
    override fun onItemClick(items: MutableList<ListOrderNodeIdBean>) {
        //重新设置选中的状态
        val mDataList = ArrayList<OrderNode>()
        var mSelectValue: String? = ""
        // Selected nodes are joined with "、" in list order, e.g. "Cut" and "Sew" give "Cut、Sew";
        // with nothing selected the text becomes empty and the row gets an empty list.
        for (bean in items) {
            if (bean.isSelect) {
                mDataList.add(OrderNode(bean.id, bean.nodeName))
                mSelectValue = if (mSelectValue.isNullOrEmpty()) {
                    bean.nodeName
                } else {
                    mSelectValue + "、" + bean.nodeName
                }
            }
        }
        view.text = mSelectValue
        // A null item leaves the row data untouched, and only the TextView changes.
        item?.orderNodeIdList = mDataList
    }

    override fun popwinDismiss(mItemAllNode: AllNodeList) {
        //判断其它节点有没有选中
        var hasSelect = false
        for (allNodeList in activity.allNodeList) {
            if (allNodeList.scanCode != mItemAllNode.scanCode) {
                for (bean in allNodeList.nodeList.orEmpty()) {
                    if (bean.isSelect) {
                        hasSelect = true
                        break
                    }
                }
            }
        }
        // Copying runs only while every other package is still unselected, so a choice made
        // elsewhere is never overwritten.
        if (hasSelect) {
            return
        }
        //选中当前所有节点的状态
        var mItem: AllNodeList? = null
        for (list in activity.allNodeList) {
            if (list.scanCode == mItemAllNode.scanCode) {
                mItem = list
                break
            }
        }
        // Example: P1 has nodes 2 and 5 selected and P2 offers 2, 3 and 5, so P2 gets 2 and 5
        // marked and its row receives those two OrderNodes; if no list matches the dismissed
        // scanCode, other rows get empty lists.
        for (allNodeList in activity.allNodeList) {
            if (allNodeList.scanCode != mItemAllNode.scanCode) {
                val mDataList = ArrayList<OrderNode>()
                if (mItem != null) {
                    for (bean in mItem.nodeList.orEmpty()) {
                        for (bean1 in allNodeList.nodeList.orEmpty()) {
                            if (bean.isSelect && bean.id == bean1.id) {
                                bean1.isSelect = true
                                mDataList.add(OrderNode(bean1.id, bean1.nodeName))
                            }
                        }
                    }
                }
                var scanReportItem: GoodsScanOrderDetailResponseDTOS? = null
                for (responseDTOS in activity.mAdapter?.data.orEmpty()) {
                    // A row matches by the packageCode of its first package; rows without packages
                    // match only a null scanCode.
                    val packageCode = if (responseDTOS?.packageReportDTOList.isNullOrEmpty()) null else responseDTOS?.packageReportDTOList?.get(0)?.packageCode
                    if (packageCode == allNodeList.scanCode) {
                        scanReportItem = responseDTOS
                        break
                    }
                }
                scanReportItem?.orderNodeIdList = mDataList
            }
        }
        activity.mAdapter?.notifyDataSetChanged()
    }
}
