/*
 * Gson type token capturing ArrayList<PriceTypeItem>, so a JSON list deserializes with its element
 * type.
 */
package com.peltafen.main.warehousing

import com.google.gson.reflect.TypeToken
import com.syvolio.core.data.PriceTypeItem

import java.util.ArrayList

class WarehousingStockActivityInitDataTypeClosure : TypeToken<ArrayList<PriceTypeItem>>()
