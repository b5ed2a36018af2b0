/*
 * Listener for the employee picker. Search text goes to the activity's employee search. A chosen
 * employee's id and name are written into the order data and shown in the creator field.
 */
package com.peltafen.main.warehousing

import android.widget.TextView

import com.peltafen.main.R
import com.syvolio.core.data.CustBean
import com.syvolio.core.dialog.EmployeeChoseDialog

class WarehousingStockActivityRequestSearchEmployeeResultClosure(private val activity: WarehousingStockActivity<*>) :
    EmployeeChoseDialog.BtnListener {

    override fun onSearch(data: String) {
        activity.requestSearchEmployee(data)
    }

    override fun onBtnOkClick(item: CustBean) {
        activity.warehouseOrderData.employeeId = item.id
        activity.warehouseOrderData.employeeName = item.name
        activity.findViewById<TextView>(R.id.tv_creator).text = item.name
    }
}
