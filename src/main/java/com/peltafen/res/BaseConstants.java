/*
 * Shared constants: preference keys, mode tags, log-type codes, goods and search type keys, bill
 * type codes and the page size used by paged requests.
 */
package com.peltafen.res;

/**
 * 文件描述：常量
 */
public interface BaseConstants {

    String KEY_PHONE_TYPE = "key_phone_type";


    String H5Add = "H5Add";
    String H5Edit = "H5Edit";
    String H5Change = "H5Change";

    /**
     * Log type codes are ints and are not contiguous (1 to 5, then 22), so iterating a range
     * misses the material log.
     */
    int SALES_LOG = 1;                  //销售记录
    int PURCHASE_WAREHOUSING_LOG = 2;   //采购入库记录
    int TRANSFER_WAREHOUSING_LOG = 3;    //	调拨入库记录
    int GOODS_LOG = 4;                  //货品记录
    int PURCHASE_PLACE_LOG = 5;         //采购点记录
    int MATERIAL_WAREHOUSING_LOG = 22;    //材料入库记录

    String STORE_GOODS_TYPE_FINISH = "finish";      //成品
    String STORE_GOODS_TYPE_MATERIALS = "materials";//材料
    String STORE_SEARCH_TYPE_STYLE = "style";       //货号
    String STORE_SEARCH_TYPE_SKU = "sku";           //SKU

    String TYPE_SYS = "1";      //平台货品
    String TYPE_CUSTOM = "0";   //自定义货品

    /**
     * Bill types are strings, not ints, so they must be compared with equals.
     */
    String billTypeSale = "1"; //销售类型
    String billTypeLabel = "2"; //标签入库
    String billTypePurchase = "3"; //采购入库

    int pageSize = 20; //分页请求每页请求数量

    String CONSUMER_HOTLINE="10000000000";

    String KEY_SHOP_PRINT = "shop_print"; //门店打印机小票

}
