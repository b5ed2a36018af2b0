package com.peltafen.main.warehousing.skuedit

internal class WareHouseSkuSelectActivityCreatColorEmptyClosure1x1(val activity: WareHouseSkuSelectActivity) : (String) -> Unit {
    override fun invoke(name: String) {
        activity.requestAddColor(name)
    }
}
