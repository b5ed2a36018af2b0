/*
 * A Gson type token that keeps the generic type ArrayList<PriceTypeItem>, so a JSON array can be
 * parsed into that list.
 */
package com.syvolio.order.product

import com.google.gson.reflect.TypeToken
import com.syvolio.core.data.PriceTypeItem

class MaterialListActivityGetPriceTypeListTypeClosure : TypeToken<ArrayList<PriceTypeItem>>()
