/*
 * Logs each tracked click with the view's resource id name and the page and operation from the
 * optional OperationBean.
 */
package com.peltafen.common.base.quickclick

import android.view.View
import com.peltafen.common.utils.LogUtil

/**
 * 点击埋点：记录被点击的控件（id 名）与所属操作
 */
class RecordOperationLogsUtils {
    companion object {
        fun addClickRecord(view: View, operationBean: OperationBean?) {
            // Views without an id log their class name instead, such as Button; a null bean logs
            // its fields as null.
            val idName = if (view.id == View.NO_ID) view.javaClass.simpleName else view.resources.getResourceEntryName(view.id)
            LogUtil.d("click: $idName page=${operationBean?.pageName} operation=${operationBean?.operation}")
        }
    }
}
