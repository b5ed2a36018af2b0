/*
 * Wraps one order detail, which can never be null, in a single object.
 */
package com.syvolio.order.data

import com.syvolio.core.data.OrderDetailBeanNew

data class EventOrderCloneNew(
    var item: OrderDetailBeanNew  //详情
)
