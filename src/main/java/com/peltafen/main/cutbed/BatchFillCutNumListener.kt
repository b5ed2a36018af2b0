/*
 * When the dialog's OK is pressed, copies one package's cut count onto the packages of the given
 * list. It then redraws the adapter and calls changeEtNum on EditCutNumActivity to refresh its
 * numbers.
 */
package com.peltafen.main.cutbed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.syvolio.core.data.PackageBean
import com.syvolio.core.dialog.BtnMsgOkListener

/**
 * 以该包的裁床数批量填充当前尺码的各包（已扫码的包不改）
 */
class BatchFillCutNumListener(
    private val dataList: ArrayList<PackageBean>,
    private val adapter: BaseQuickAdapter<*, *>,
    private val activity: EditCutNumActivity,
    private val data: PackageBean
) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        dataList.forEach {
            // Packages whose scanReport is "1" keep their count; any other value, including null,
            // is overwritten.
            if (it.scanReport != "1") it.num = data.num
        }
        adapter.notifyDataSetChanged()
        activity.changeEtNum()
    }
}
