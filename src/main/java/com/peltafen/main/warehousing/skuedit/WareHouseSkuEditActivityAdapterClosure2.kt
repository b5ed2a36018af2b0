package com.peltafen.main.warehousing.skuedit

internal object WareHouseSkuEditActivityAdapterClosure2 : () -> WareHouseModifySkuAdapter {
    override fun invoke(): WareHouseModifySkuAdapter {
        return WareHouseModifySkuAdapter()
    }
}
