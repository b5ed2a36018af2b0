/*
 * Groups shop, type, tag, staff, lost-customer and account lists with a start/end time pair and
 * two integer flags into one object.
 */
package com.peltafen.main.client.list

import com.peltafen.main.data.ClientAccountBean
import com.peltafen.main.data.ClientLostCustomerBean
import com.peltafen.main.data.ClientTagBean
import com.peltafen.main.data.StaffBean
import com.syvolio.core.data.CustomTypeBean
import com.syvolio.core.data.ShopBean

/**
 * Every field has a default, so a no-argument call gives null lists and times with both flags at
 * -1, and the data-class equals compares all ten fields.
 */
data class EventRefreshClientRefresh(
        var shopdata: ArrayList<ShopBean>? = null,
        var typeData: ArrayList<CustomTypeBean>? = null,
        var tagData: ArrayList<ClientTagBean>? = null,
        var staffData: ArrayList<StaffBean>? = null,
        var lostData: ArrayList<ClientLostCustomerBean>? = null,
        var accountData: ArrayList<ClientAccountBean>? = null,
        var startTime: String? = null,
        var endTime: String? = null,
        var integralFlag: Int = -1,
        var customerTypeFlag: Int = -1)
