package com.syvolio.core.data

import java.io.Serializable

/**
 * 保存单据接口的返回数据实体类
 */

data class OrderSaveResponse(var id:String,  //Y 序列id
                                 var orderNo:String,//订单编号
                                 var orderMark:String//订单备注
                                 ):Serializable{
 }
