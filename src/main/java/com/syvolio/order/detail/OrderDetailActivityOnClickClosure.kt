package com.syvolio.order.detail

import com.syvolio.core.data.OrderDetailBeanNew

import kotlin.reflect.KMutableProperty0

// 绑定到 activity 的 orderDetailBeanNew 属性引用
internal fun OrderDetailActivityOnClickClosure(activity: OrderDetailActivity<*>): KMutableProperty0<OrderDetailBeanNew> =
    activity::orderDetailBeanNew
