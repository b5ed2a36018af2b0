/*
 * Holds one goods record as a Serializable data class, with equals, hashCode, copy and toString
 * generated from all twelve constructor fields.
 */
package com.syvolio.core.data

import java.io.Serializable

/**
 * Only colorId and sizeId have defaults, so every other argument must be passed, including
 * theInStorageNum, which may be null but has no default.
 */
data class OutboundInStorageGoodsInfoList (var colorId:String? =null,
                                      var colour:String,
                                      var goodsAttributeId:String,
                                      var goodsCode:String,
                                      var goodsId:String,
                                      var goodsImgs:String,
                                      var goodsName:String,
                                      var placeOrderTime:String,
                                      var processAmount:String,
                                      var size:String,
                                      var sizeId:String? =null,
                                      var theInStorageNum:Int?//入库数量
                                      ):Serializable{
}
