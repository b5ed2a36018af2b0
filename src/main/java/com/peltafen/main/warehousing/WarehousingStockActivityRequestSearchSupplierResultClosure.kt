/*
 * Listener for the supplier picker. Search text goes to the activity's supplier search, and the
 * add button opens the H5 supplier-add page. A chosen supplier's name and id are stored on the
 * order and the name is shown.
 */
package com.peltafen.main.warehousing

import android.widget.TextView

import com.peltafen.main.R
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.data.SupplierBean
import com.syvolio.core.dialog.SupplierChoseDialog
import com.syvolio.core.utils.JumpUtil

class WarehousingStockActivityRequestSearchSupplierResultClosure(private val activity: WarehousingStockActivity<*>) :
    SupplierChoseDialog.BtnListener {

    override fun onSearch(data: String) {
        activity.requestSearchSupplier(data)
    }

    override fun addClick() {
        JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + "/supplier-add")
    }

    override fun onBtnOkClick(item: SupplierBean) {
        // A null name is stored as an empty string, while the text view is given the name as is.
        activity.warehouseOrderData.supplier = item.name?:""
        activity.warehouseOrderData.supplierId = item.id
        activity.findViewById<TextView>(R.id.tv_supplier).text = item.name
    }
}
