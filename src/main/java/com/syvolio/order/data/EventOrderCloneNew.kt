package com.syvolio.order.data

data class EventOrderCloneNew(
    var item: OrderDetailBeanNew  //详情
)
