package com.syvolio.core.data

import java.io.Serializable

data class OrderSkuReturn(var skuId:String ?=null,  //Y 商品skuId
                          var uniqueId: Int?=null, //Y 用于页面传值使用 无其它业务用途
                          var returnNum:Int?=null,//退货数量
                          var returnableNum:Int?=null,//可退数量
                          var num:Int?=null, //Y 商品数量
                          var realStockNum: Int?=null//实际库存数量
): Serializable
