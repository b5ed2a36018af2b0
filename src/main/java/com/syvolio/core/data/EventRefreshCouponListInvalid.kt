/*
 * Declares a class with no constructor parameters, fields or methods of its own.
 */
package com.syvolio.core.data

class EventRefreshCouponListInvalid
