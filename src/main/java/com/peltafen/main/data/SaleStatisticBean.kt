package com.peltafen.main.data

class SaleStatisticBean {
    var saleNum: String? = null             //销售数量
    var returnNum: String? = null           //退货数
    var productNum: String? = null          //销售件数
    var orderNum: String? = null            //单据数
    var saleAmount = 0.0                    //销售总额
    var unPaySaleAmount = 0.0               //挂账销售额
    var paySaleAmount = 0.0                 //现结销售额
    var refundAmount = 0.0                  //销售退货
    var realSaleAmount = 0.0                //实时销售额
    var perUnitPrice = 0.0                  //件单价
    var cost = 0.0                          //销售成本
    var profit = 0.0                        //毛利
    var profitRate: String? = null          //毛利率
}
