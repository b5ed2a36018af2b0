package com.syvolio.core.data

//物料入库订单列表的事件
class MaterialWarehouseOrderListEvent(var warehouseOrderData: MaterialWarehouseOrderData)
