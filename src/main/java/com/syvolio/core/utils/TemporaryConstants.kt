/*
 * Keeps a pendStockRequestDTO list and an outgoing-receipt form in mutable companion fields shared
 * app-wide.
 */
package com.syvolio.core.utils

import com.syvolio.core.data.AddOutgoingReceiptForm

class TemporaryConstants {

    companion object {
        var pendStockRequestDTO: ArrayList<PendStockRequestDTO> = arrayListOf()
        var form: AddOutgoingReceiptForm = AddOutgoingReceiptForm()
    }
}
