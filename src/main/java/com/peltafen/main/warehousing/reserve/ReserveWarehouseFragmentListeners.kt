/*
 * Dialog callbacks for ReserveWarehouseFragment. Each one writes its result into the fragment's
 * public fields or views, and refreshes mAdapter when list rows change.
 */
package com.peltafen.main.warehousing.reserve

import android.widget.TextView
import com.peltafen.main.R
import com.peltafen.main.view.MainProductRemarksDialog
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.ProductBeanNew
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.BtnWarehouseOkListener
import com.syvolio.core.dialog.CategoryChoseDialog
import com.syvolio.core.dialog.EmployeeChoseDialog
import com.syvolio.core.utils.JumpUtil

class MainProductRemarksOkListener(private val bean: ProductBeanNew, private val fragment: ReserveWarehouseFragment<*>) :
    MainProductRemarksDialog.BtnRemarksListener {
    override fun onBtnOkClick(remark: String?) {
        // Sets the remark on the bean shown in the list, then redraws every row.
        bean.remark = remark
        fragment.mAdapter.notifyDataSetChanged()
    }
}

class EmployeeOkListener(private val fragment: ReserveWarehouseFragment<*>) : EmployeeChoseDialog.BtnListener {
    override fun onBtnOkClick(data: CustBean) {
        // Builds a new CustBean with only the employee id and name, discarding the previous one.
        fragment.employeeBean = CustBean()
        fragment.employeeBean!!.employeeId = data.id
        fragment.employeeBean!!.employeeName = data.name
        fragment.requireView().findViewById<TextView>(R.id.tv_creator).text = data.name
    }

    override fun onSearch(data: String) {
        fragment.requestSearchEmployee(data)
    }
}

/** 自动移除停售的货号 */
class AutoRemoveOkListener(private val productVos: MutableList<ProductBeanNew>, private val fragment: ReserveWarehouseFragment<*>) :
    BtnMsgOkListener {
    override fun onBtnOkClick() {
        for (productBeanNew in productVos) {
            // Removes through the iterator, because removing from the list inside a for loop would
            // throw ConcurrentModificationException. skuList must be non-null here.
            val iterator = productBeanNew.skuList.iterator()
            while (iterator.hasNext()) {
                if (!iterator.next().isEnable) {
                    iterator.remove()
                }
            }
        }
        fragment.mAdapter.notifyDataSetChanged()
    }
}

class WarehouseSuccessOkListener(private val fragment: ReserveWarehouseFragment<*>) : BtnWarehouseOkListener {
    override fun onBtnPrintClick() {
        // The print button goes to the main screen and closes this one.
        JumpUtil.jumpToMain()
        fragment.finish()
    }

    override fun onBtnCancelClick() {
        //继续开单
    }
}

class CategoryChoseOkListener(private val fragment: ReserveWarehouseFragment<*>, private val comeFromOCR: Boolean) :
    CategoryChoseDialog.BtnListener {
    override fun onBtnOkClick(data: String) {
        // The chosen category is stored first. Then either the OCR screen gets the id, or the
        // capture screen opens with SCAN_REQUEST.
        fragment.choseCategoryId = data
        if (comeFromOCR) {
            JumpUtil.jumpOCRActivity(data)
        } else {
            JumpUtil.jumpCaptureActivity(fragment, fragment.SCAN_REQUEST)
        }
    }
}
