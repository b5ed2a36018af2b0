package com.peltafen.main.warehousing.skuedit

internal class WareHouseSkuSelectActivityCreatSizeEmptyClosure1x1(val activity: WareHouseSkuSelectActivity) : (String) -> Unit {
    override fun invoke(name: String) {
        activity.requestAddSize(name)
    }
}
