/*
 * Function object that builds a new WareHouseModifySkuAdapter on each call.
 */
package com.peltafen.main.warehousing.skuedit

internal object WareHouseSkuEditActivityAdapterInitializerClosure : () -> WareHouseModifySkuAdapter {
    override fun invoke(): WareHouseModifySkuAdapter {
        return WareHouseModifySkuAdapter()
    }
}
