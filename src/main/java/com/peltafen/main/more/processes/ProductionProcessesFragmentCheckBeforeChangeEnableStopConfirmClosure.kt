/*
 * Confirm handler shown after the check that runs before stopping a production or combination
 * node. It stops the node only when the check result allows disabling. A null or false
 * changeDisable makes OK do nothing, and cancel does nothing either.
 */
package com.peltafen.main.more.processes

import com.peltafen.main.data.CheckBeforeChangeBean
import com.syvolio.core.dialog.BtnMsgOkListener

/**
 *
 *      弹框确定事件
 *      生产节点和组合节点 停用前效验过程
 *
 */
class ProductionProcessesFragmentCheckBeforeChangeEnableStopConfirmClosure internal constructor(
    private val bean: CheckBeforeChangeBean,
    /** 生产工序 列表 */
    private val fragment: ProductionProcessesFragment,
    /** 节点id */
    private val nodeId: String?,
    /** 节点类型 */
    private val nodeType: String?,
    /** 节点下标 */
    private val position: Int?
) : BtnMsgOkListener {

    override fun onBtnOkClick() {
        // 如果返回是可停用，直接停用
        if (bean.changeDisable == true)
            fragment.stopNode(nodeId, nodeType, position)
    }

    override fun onBtnCancelClick() {}
}
