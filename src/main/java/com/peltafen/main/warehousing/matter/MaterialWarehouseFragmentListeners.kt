/*
 * Dialog callbacks for MaterialWarehouseFragment. Each class is given the fragment, and any row
 * data, when it is built. When its button is pressed, it writes the result into the fragment's
 * public fields, views or adapters.
 */
package com.peltafen.main.warehousing.matter

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.peltafen.main.R
import com.peltafen.main.event.SumPriceEvent
import com.peltafen.main.view.MainProductRemarksDialog
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.ProductBeanMaterial
import com.syvolio.core.data.PurchaseWriteOffBean
import com.syvolio.core.dialog.BtnMsgOkListener
import com.syvolio.core.dialog.BtnWarehouseOkListener
import com.syvolio.core.dialog.CategoryChoseDialog
import com.syvolio.core.dialog.EmployeeChoseDialog
import com.syvolio.core.utils.JumpUtil
import org.greenrobot.eventbus.EventBus

/** 删除一条核销单据 */
class HeadDeleteListener(private val adapter: BaseQuickAdapter<*, *>, private val position: Int,
                         private val fragment: MaterialWarehouseFragment<*>) : BtnMsgOkListener {
    override fun onBtnOkClick() {
        // The bean is read from adapter.data before the row at that position is removed, because
        // removal shifts the next row into that index. position must still point at the same row
        // when OK is pressed.
        fragment.mSelectHXData.remove(adapter.data[position] as PurchaseWriteOffBean)
        fragment.mWriteOffAdapter.remove(position)
        fragment.requireView().findViewById<TextView>(R.id.tv_hx_no).text = fragment.mSelectHXData.size.toString()
        // Posted after the removal, so any subscriber sees the shorter list.
        EventBus.getDefault().post(SumPriceEvent())
        if (fragment.mSelectHXData.size == 0) {
            fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_hx).visibility = View.GONE
        }
    }
}

class EmployeeListener(private val fragment: MaterialWarehouseFragment<*>) : EmployeeChoseDialog.BtnListener {
    override fun onBtnOkClick(data: CustBean) {
        // Replaces any previous employee with a new CustBean that carries only the picked id and
        // name, copied into its employee fields.
        fragment.employeeBean = CustBean()
        fragment.employeeBean!!.employeeId = data.id
        fragment.employeeBean!!.employeeName = data.name
        fragment.requireView().findViewById<TextView>(R.id.tv_creator).text = data.name
    }

    override fun onSearch(data: String) {
        fragment.requestSearchEmployee(data)
    }
}

class CategoryListener(private val fragment: MaterialWarehouseFragment<*>, private val comeFromOCR: Boolean) :
    CategoryChoseDialog.BtnListener {
    override fun onBtnOkClick(data: String) {
        // The chosen id is stored before either screen opens.
        fragment.choseCategoryId = data
        if (comeFromOCR) {
            JumpUtil.jumpOCRActivity(data)
        } else {
            // Passes the fragment and its SCAN_REQUEST code to the capture screen.
            JumpUtil.jumpCaptureActivity(fragment, fragment.SCAN_REQUEST)
        }
    }
}

/** 自动移除停售的货号 */
class InvalidSkuListener(private val productVos: List<ProductBeanMaterial>, private val fragment: MaterialWarehouseFragment<*>) :
    BtnMsgOkListener {
    override fun onBtnOkClick() {
        for (product in productVos) {
            // Products with a null skuList are skipped. A product stays in the list even when all
            // of its SKUs are removed.
            product.skuList?.removeAll { !it.isEnable }
        }
        // Refreshes the whole list, since SKUs may have been removed from any product.
        fragment.mAdapter.notifyDataSetChanged()
    }
}

class RemarkListener(private val productData: ProductBeanMaterial, private val fragment: MaterialWarehouseFragment<*>) :
    MainProductRemarksDialog.BtnRemarksListener {
    override fun onBtnOkClick(remark: String?) {
        productData.remark = remark
        fragment.mAdapter.notifyDataSetChanged()
    }
}

class WarehouseOkListener(private val fragment: MaterialWarehouseFragment<*>) : BtnWarehouseOkListener {
    override fun onBtnPrintClick() {
        // The print button goes to the main screen and closes this one.
        JumpUtil.jumpToMain()
        fragment.finish()
    }

    override fun onBtnCancelClick() {
        //继续物料入库
    }
}
