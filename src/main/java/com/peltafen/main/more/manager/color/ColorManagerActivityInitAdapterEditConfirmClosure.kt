/*
 * Callback that takes the edited name and passes it, with the color bean and its list position, to
 * the activity's modify request.
 */
package com.peltafen.main.more.manager.color

import com.syvolio.core.data.ColorBean

internal class ColorManagerActivityInitAdapterEditConfirmClosure(private val activity: ColorManagerActivity, private val bean:ColorBean, private val position:Int) :
    Function1<String, Unit> {

    override fun invoke(name: String) {
        activity.requsetModifyData(bean, position, name)
    }
}
