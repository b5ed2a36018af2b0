/*
 * Gson TypeToken subclass that captures List<String>, so the element type survives erasure at
 * runtime.
 */
package com.syvolio.order.data

import com.google.gson.reflect.TypeToken

class SaleOrderPresenterOrderSaveDataListTypeTokenClosure : TypeToken<List<String>>() {
}
