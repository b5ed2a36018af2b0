package com.syvolio.core.data

/**
 *@类描述：抢券
 *
 */
class EventGetCustomerCouponNew
