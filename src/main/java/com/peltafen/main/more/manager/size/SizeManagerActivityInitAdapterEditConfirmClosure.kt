/*
 * Callback that passes the edited size name, with the size bean and its list position, to the
 * activity's modify request.
 */
package com.peltafen.main.more.manager.size

import com.syvolio.core.data.SizeBean

internal class SizeManagerActivityInitAdapterEditConfirmClosure constructor(private val activity: SizeManagerActivity, private val bean: SizeBean, private val position: Int) : (String) -> Unit {

    override fun invoke(name: String) {
        activity.requestModifySize(bean, name, position)

    }


}
