/*
 * Wraps a single non-null, reassignable ArrayList of ProductBeanNew passed in at construction.
 */
package com.syvolio.core.data

import java.util.ArrayList

class EventOnProductAddCancel(var setNewProductList: ArrayList<ProductBeanNew>)
