package com.syvolio.order.product

import com.google.gson.reflect.TypeToken
import com.syvolio.core.data.PriceTypeItem

/**
 * Gson type token used to deserialize a list of price types.
 */
class ProductListActivityGetPriceTypeListTypeClosure internal constructor() : TypeToken<ArrayList<PriceTypeItem>>() {}
