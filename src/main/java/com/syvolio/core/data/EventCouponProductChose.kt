/*
 * Wraps one non-null ArrayList of ProductBeanNew and keeps the reference it was given.
 */
package com.syvolio.core.data

import java.util.ArrayList

class EventCouponProductChose(var choseProducts: ArrayList<ProductBeanNew>)
