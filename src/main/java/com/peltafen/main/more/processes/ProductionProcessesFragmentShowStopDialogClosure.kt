/*
 * Handles the confirm button of the process node enable/disable dialog. It flips the node's enable
 * flag and sends the node to the fragment's update call that matches its node type.
 */
package com.peltafen.main.more.processes

import com.peltafen.main.data.NodeBean
import com.syvolio.core.dialog.BtnMsgOkListener

/**
 * 生产工序 弹框 确定停用 的事件
 */
class ProductionProcessesFragmentShowStopDialogClosure internal constructor(val item: NodeBean,val fragment: ProductionProcessesFragment):BtnMsgOkListener {

    override fun onBtnOkClick() {
        // Any value other than 0 becomes 0.
        item.enable = if (item.enable == 0) 1 else 0
        if (item.nodeType == "1") { //生产节点
            fragment.requestUpdate(item)
        } else {//组合节点
            fragment.mergeNodeUpdate(item)
        }
    }

    override fun onBtnCancelClick() {

    }
}
