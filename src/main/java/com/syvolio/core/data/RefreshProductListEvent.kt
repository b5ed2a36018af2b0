/*
 * Carries an id, an optional ProductBeanNew (null by default) and a delete flag that is false
 * unless set.
 */
package com.syvolio.core.data

class RefreshProductListEvent(var id: String, var item : ProductBeanNew? = null, var isDelete: Boolean = false)
