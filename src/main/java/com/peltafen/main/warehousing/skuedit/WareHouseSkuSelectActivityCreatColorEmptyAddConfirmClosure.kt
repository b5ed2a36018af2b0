/*
 * A function that takes the entered name and passes it to the activity's requestAddColor.
 */
package com.peltafen.main.warehousing.skuedit

internal class WareHouseSkuSelectActivityCreatColorEmptyAddConfirmClosure(val activity: WareHouseSkuSelectActivity) : (String) -> Unit {
    override fun invoke(name: String) {
        activity.requestAddColor(name)
    }
}
