package com.syvolio.order.data

import com.google.gson.reflect.TypeToken

class SaleOrderPresenterOrderSaveDataListClosure3x1 : TypeToken<List<String>>() {
}
