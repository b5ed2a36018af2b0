/*
 * Callback for the chosen price type. It stores the type's id on the activity and shows its name
 * in the price-type menu field.
 */
package com.peltafen.main.more.manager.shop

import com.peltafen.main.R
import com.peltafen.res.MenuTextView
import com.syvolio.core.data.PriceTypeItem

internal class AddorModifyShopActivityShowPriceTypeDialogSelectedClosure(val activity: AddorModifyShopActivity) : (PriceTypeItem) -> Unit {
    override fun invoke(priceType: PriceTypeItem) {
        activity.customerPriceTypeId = priceType.priceTypeId
        activity.findViewById<MenuTextView>(R.id.menu_price_type).text = priceType.name
    }
}
