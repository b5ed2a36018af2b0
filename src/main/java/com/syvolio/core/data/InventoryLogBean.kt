package com.syvolio.core.data

/**
 * {
"creatorName": "示例用户",
"gmtCreate": "2021-08-23 09:15:25",
"id": "363682932592459776",
"recordId": "363682931096236033",
"recordNo": "3377371554308",
"takeStockCount": 4,
"takeStockNo": "YP202108231501280091"
}
 */
data class InventoryLogBean(
   var creatorName: String = "",
   var gmtCreate: String = "",
   var id: String = "",
   var recordId: String = "",
   var recordNo: String = "",
   var takeStockCount: String = "",
   var takeStockNo: String = ""
)
