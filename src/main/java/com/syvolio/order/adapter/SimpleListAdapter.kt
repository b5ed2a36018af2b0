/*
 * A generic adapter that fills the single tv_item TextView of each row from the item's type. One
 * row layout therefore serves CustBean, ExpressDataItem, PrintTypeData, PrintTypeDatas,
 * CustomTypeBean and plain String items. The adapter is built with no initial data.
 */
package com.syvolio.order.adapter

import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syvolio.core.data.CustBean
import com.syvolio.core.data.CustomTypeBean
import com.syvolio.core.data.ExpressDataItem
import com.syvolio.core.data.PrintTypeData
import com.syvolio.core.data.PrintTypeDatas
import com.syvolio.order.R

class SimpleListAdapter<T>(layoutResId: Int) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutResId, null) {
    override fun convert(baseViewHolder: BaseViewHolder, item: T) {
        var mTvItem = baseViewHolder.getView<TextView>(R.id.tv_item)

        // Items of any other type leave the TextView untouched, so a recycled row keeps the text
        // of the item it showed before.
        when (item) {
            is CustBean -> {
                // An empty or null phone shows only the name; otherwise the name and phone are
                // joined with a hyphen, e.g. name A and phone 123 give A-123.
                if (TextUtils.isEmpty(item.phone)) {
                    mTvItem.text = item.name
                } else {
                    mTvItem.text = item.name + "-" + item.phone
                }

            }
            is ExpressDataItem -> {
                mTvItem.text = item.shipperCompany
            }
            is PrintTypeData -> {
                mTvItem.text = item.name
            }
            is PrintTypeDatas -> {
                mTvItem.text = item.name
            }
            is String -> {
                mTvItem.text = item
            }
            is CustomTypeBean -> {
                mTvItem.text = item.name
            }
        }


    }
}
