/*
 * A function that takes the entered name and passes it to the activity's requestAddSize.
 */
package com.peltafen.main.warehousing.skuedit

internal class WareHouseSkuSelectActivityCreatSizeEmptyAddConfirmClosure(val activity: WareHouseSkuSelectActivity) : (String) -> Unit {
    override fun invoke(name: String) {
        activity.requestAddSize(name)
    }
}
