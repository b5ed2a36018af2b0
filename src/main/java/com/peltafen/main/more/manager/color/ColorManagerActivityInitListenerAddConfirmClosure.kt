/*
 * Callback that passes the entered color name to the activity's add-color request.
 */
package com.peltafen.main.more.manager.color

internal class ColorManagerActivityInitListenerAddConfirmClosure(private val activity: ColorManagerActivity) :
    Function1<String, Unit> {

    override fun invoke(name: String) {
        activity.requestAddColor(name)
    }
}
