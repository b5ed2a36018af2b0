/*
 * Wraps one non-null, reassignable UpdataBean that is given when the object is constructed.
 */
package com.syvolio.core.data

class EventRefreshUpdate(var data: UpdataBean)
