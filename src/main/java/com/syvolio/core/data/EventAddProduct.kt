/*
 * Carries an integer type, a string id and a nullable list of ProductSkuAos, all reassignable.
 */
package com.syvolio.core.data

import java.util.ArrayList

class EventAddProduct(var type: Int, var id: String, var selectedStores: ArrayList<ProductSkuAos>?)
