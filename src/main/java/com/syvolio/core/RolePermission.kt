/*
 * Maps readable names to the permission code strings that the app compares against a user's
 * granted permissions, grouped by module under block comments. Every member is a String held by a
 * single Kotlin object, so there is no state beyond these fixed values and no call order to
 * respect. The part before the underscore marks the module and the digits after it pick the item,
 * so two names are only equivalent when their whole strings are equal. Values are case-sensitive:
 * "appfactoryreport" is lowercase while most others use a capitalised module word, and any lookup
 * must match that exactly.
 */
package com.syvolio.core

/**
 * 功能权限代码
 */
object RolePermission {

    /*
     *  工厂报表
     */
    const val FACTORY_REPORT_ASSIGN = "appfactoryreport_700000"
    /**
     * The factory report codes are the only `const val` members, so the compiler copies these
     * strings into every call site and they can be used inside annotations or `when` branches that
     * need compile-time constants; changing one needs the callers recompiled. All seven share the
     * prefix and differ only in the leading digit of the suffix, from 100000 to 700000.
     */
    const val FACTORY_REPORT_FIX = "appfactoryreport_300000"
    const val FACTORY_REPORT_PACKAGE = "appfactoryreport_100000"
    const val FACTORY_REPORT_SIGN = "appfactoryreport_400000"
    const val FACTORY_REPORT_SOURCE = "appfactoryreport_500000"
    const val FACTORY_REPORT_UPLOAD = "appfactoryreport_600000"
    const val FACTORY_REPORT_VERIFY = "appfactoryreport_200000"

    /*
     *入仓管理
     */
    val GOODS_INSTORAGE = "appGoods_600000"

    /*
     *出仓管理
     */
    val GOODS_OUTSTORAGE = "appGoods_500000"

    /*
        供应链秒批(模板)
     */
    val SALE_TEMPLATE_NODE = "appDispose_100008"

    /*
        供应链秒批
     */
    val SALE_NODE_SET = "appDispose_100009"

    /*
        工价模板节点
     */
    val USE_PLACE = "appDispose_100010"
    /*
   *  产品尺码
   */
    val PRODUCT_SIZE = "appGoods_100003"
    /*
   *  工艺说明
   */
    val PROCESS_SPECIFICATION = "appGoods_100004"
    /*
 *  物料清单
 */
    val BILL_MATERIALS = "appGoods_100005"
    /*
 *  工价车缝
 */
    val PROCESS_WAGES = "appGoods_100006"

    /*
     * ■■ 生产管理 appProduce_XXXXXX ■■
     */
    /*
   *  工序上报图标
   */
    val FACTORY_SCAN_WORK_ORDER = "appProduce_300000"
    /*
   *  更改工资
   */
    val WORKREPORT_CHANGE = "appProduce_500001"
    /*
  *  审核
  */
    val WORKREPORT_EXAMINE = "appProduce_500002"
    /*
  *  作废
  */
    val WORKREPORT_CANCEL = "appProduce_500003"

    /*
    *   生产管理 - 更改备注
    */
    val REMARK_EDIT = "appProduce_500004"

    /*
    *   计件成本查阅
    */
    val WATCH_PIECE_RATE = "appProduce_500005"

    /*
    *   生产管理 - 查看进度
    */
    val WATCH_PROGRESS = "appProduce_800003"


    /*
     * ■■ 生产管理 appProduce_XXXXXX ■■
     */
    val FACTORY_PRODUCTION_ORDER = "appProduce_100000"   //生产订单
    /**
     * The members below are plain `val`, not `const`, so Kotlin reads them through the object
     * instance and Java callers reach them as `RolePermission.INSTANCE.getX()` rather than as a
     * static field. They are set once, when the object is first touched.
     */
    val CUTBED_LIST = "appProduce_200000"                //裁床单列表
    /**
     * No trailing note here; going by the string alone, this sits in the same appProduce range as
     * its neighbours, at 400000.
     */
    val WORK_ORDER_REPORT = "appProduce_400000"
    /**
     * The note beside a name may describe a different screen than the name suggests, so match on
     * the string value and not on the note or the name when wiring a check.
     */
    val PRODUCTION_ORDER_LIST = "appProduce_500000"      //工单上报
    /**
     * These two codes, along with WATCH_PROGRESS above, repeat the 800000 of PROCESS_PRICING and
     * differ only in the final digit, so they are distinct strings and none of them implies
     * another.
     */
    val CUT_BED_EDIT = "appProduce_800001"               //修改裁床单
    val CUT_BED_CANCEL = "appProduce_800002"             //作废裁床单
    /**
     * The suffixes in this group are not in numeric order by line (600000 after 800002), so
     * reordering these lines changes nothing, since each value is matched on its own.
     */
    val EMPLOYEE_SALARY = "appProduce_600000"            //添加员工工资
    val ADD_PRODUCTION = "appProduce_700000"             //分配裁床单
    /**
     * PROCESS_PRICING is the bare 800000 code; the 800001 to 800003 entries are separate grants,
     * not children that a holder of this one gets automatically.
     */
    val PROCESS_PRICING = "appProduce_800000"            //工价追价

    /*
    *   外发加工
    */
    val ADD_PROCESS_OUT = "appOutsourcingProcess_600000"     //加工外发
    /**
     * MATERIAL_RETURN uses the appMatter module prefix although it sits among the
     * appOutsourcingProcess entries, so a filter by prefix would place it with the material codes,
     * not here.
     */
    val MATERIAL_RETURN = "appMatter_300000"          //物料退货列表
    /**
     * The outsourcing codes run from 100000 to 600000 with one item per leading digit;
     * ADD_PROCESS_OUT above holds 600000, and no two in this group share a value.
     */
    val OUT_CHECK_PRICE = "appOutsourcingProcess_400000"     //加工验货
    val FACTORY_PROCESS_RETURN = "appOutsourcingProcess_500000"   //加工退货
    val FACTORY_PROCESS_RECEIVE = "appOutsourcingProcess_300000"  //加工收货
    val FACTORY_PROCESS_ORDER = "appOutsourcingProcess_100000"    //外发单
    /**
     * FACTORY_MATERIAL is an appOutsourcingProcess code, distinct from the appMatter codes despite
     * the similar name.
     */
    val FACTORY_MATERIAL = "appOutsourcingProcess_200000"         //出仓单
    /*
   *   当前公司所有的加工厂管理
   */
    val FACTORY_PROCESS_LIST = "appTransaction_100000"   //加工厂列表
    /*
  *  供应商账单
  */
    val SUPPLIER_BILL = "appFinancialManagement_100000"  //供应商账单
    /*
   *  加工厂账单
   */
    val PROCESSING_PLANT_BILL = "appFinancialManagement_200000"  //加工厂账单
    /*
   *  客户账单
   */
    val CUSTOMER_BILL = "appFinancialManagement_300000"  //客户账单

    /*
   *样板管理
   */
    val APP_SAMPLE_MANAGE = "appSampleManage_300000"//样板管理
    /**
     * The sample codes differ only in the last digit: 300000 for the sample screen and 300001 for
     * adding one, each checked separately.
     */
    val APP_SAMPLE_ADD = "appSampleManage_300001"//新建样板

    /*
   *出仓管理
   */
    val OUTBOUND = "appOutbound_000000"                 //出仓管理
    /**
     * OUTBOUND holds the all-zero suffix 000000 of its module, the only appOutbound entry with it;
     * the rest use 100000 to 400006.
     */
    val OUTBOUND_PROCESSING_LIST = "appOutbound_100000"   //加工列表
    /**
     * The pay and settle buttons share the 30000x range with OUTBOUND_WAREHOUSING_DETAIL at
     * 300000, for example 300001 for pay and 300002 for settle, so each button gets its own string
     * next to the detail code.
     */
    val OUTBOUND_WAREHOUSING_PAY = "appOutbound_300001"   //立即付款（按钮）
    val OUTBOUND_WAREHOUSING_SETTLEMENT = "appOutbound_300002"//立即结清（按钮）
    val OUTBOUND_WAREHOUSING_LIST = "appOutbound_200000"//出仓记录列表
    /**
     * The 40000x entries, from 400001 log to 400006 invalidate, are six separate codes; granting
     * one does not grant the others.
     */
    val OUTBOUND_WAREHOUSING_LOG = "appOutbound_400001"//出仓日志
    val OUTBOUND_WAREHOUSING_PRINT_RECEIPT = "appOutbound_400002"//打印单据
    val OUTBOUND_WAREHOUSING_PRINT_LABEL = "appOutbound_400003"//打印标签（SKU 条码)
    val OUTBOUND_WAREHOUSING_COPY = "appOutbound_400004"//复制出仓单
    val OUTBOUND_WAREHOUSING_EDIT = "appOutbound_400005"//编辑出仓单
    val OUTBOUND_WAREHOUSING_INVALID = "appOutbound_400006"//作废出仓单
    /**
     * This detail code is declared last but its value, 300000, sits before the 400000 range in the
     * suffix order, so declaration order says nothing about numeric order.
     */
    val OUTBOUND_WAREHOUSING_DETAIL = "appOutbound_300000"//出仓记录详情

    /*
       *工艺模版管理
       */
    val PRICE_TYPE_MANAGER = "appDispose_100001"  //工艺模版管理
    /*
    *  加工厂物料
    */
    val FACTORY_MATTER_STOCK = "appMatter_400000" //加工厂物料
    /*
     *  采购付款
     */
    val PURCHASE_TO_STORE = "appGoods_200000"
    /*
     *  核销
     */
    val WAREHOUSE_HX = "appGoods_200001"
    /*
     * 申请付款
     */
    val WAREHOUSE_PAY = "appGoods_100003"
    /*
     *  物料管理
     */
    val FACTORY_MATTER = "appMatter_100000"
    /*
  *  新增物料
  */
    val FACTORY_MATTER_ADD = "appBasics_200001"
    /*
      *  修改物料
      */
    val FACTORY_MATTER_MODIFY = "appBasics_200002"
    /*
     *  一维码打印
     */
    val FACTORY_MATTER_PRINT = "appBasics_200003"
    /*
     *  启用物料
     */
    val FACTORY_MATTER_OPEN = "appBasics_200004"
    /*
     *  停用物料
     */
    val FACTORY_MATTER_STOP = "appBasics_200005"
    /*
     *  物料操作日志
     */
    val FACTORY_MATTER_LOG = "appBasics_200006"
    /*
     *  新增供应商
     */
    val ADD_SUPPLIER = "appTransaction_200001"
    /*
     *  修改供应商
     */
    val MODIFY_SUPPLIER = "appTransaction_200002"
    /*
     * 供应商停用
     */
    val SUPPLIER_OUT_OF_SERVICE = "appTransaction_200004"
    /*
       *转采购单
       */
    val PURCHASE_WATTER_MATTER = "appMatter_200000"
    /*
   *修改订单
   */
    val PURCHASE_WATTER_EDIT = "appMatter_200001"
    /*
     *  作废
     */
    val PURCHASE_WATTER_CANCEL = "appMatter_200002"
    /*
    *  打印
    */
    val PURCHASE_WATTER_PRINT = "appMatter_200003"
    /*
 *  复制订单
 */
    val PURCHASE_WATTER_COPY = "appMatter_200004"
    /*
 *  操作日志
 */
    val PURCHASE_WATTER_LOG = "appMatter_200005"
    /*
     *  入库
     */
    val PURCHASE_WATTER_STOCK = "appStock_300001"

    /*
   *  供应链消息推送
   */
    val DELIVER_RISK = "appDispose_100009"


    /**
     * SUPPLIER_LIST takes 200000 in the appTransaction range whose 200001, 200002 and 200004
     * entries are declared further up; 200003 is absent from this object.
     */
    val SUPPLIER_LIST = "appTransaction_200000"        //供应商列表

    /*
 *  销售统计表格
 */
    val SALES_STATEMENT = "appReport_100000"
    /*
     *详细报表
     */
    val DETAIL_REPORT = "appReport_300000"
    /*
*客户对账单
*/
    val CLIENT_BILL = "appTransaction_100007"
    /*
     *  个人业绩报表
     */
    val STAFF_ACHIEVEMENT_STATISTICS = "appReport_100005"

    /*
  *客户列表
  */
    val CUSTOMER_LIST = "appTransaction_300000"
    /*
  *客户数据统计
  */
    val CLIENT_ORDER_STATISTICS = "appReport_100004"
    /**
     * ADD_CUSTOMER has no heading of its own; its value 300001 places it in the customer group
     * with CUSTOMER_LIST 300000, CUSTORM_MODIFY 300002, CUSTOMER_OPEN 300003 and CUSTOMER_STOP
     * 300004, regardless of the report codes around it.
     */
    val ADD_CUSTOMER = "appTransaction_300001"
    /*
  *启用客户
  */
    val CUSTOMER_OPEN = "appTransaction_300003"
    /*
  *停用客户
  */
    val CUSTOMER_STOP = "appTransaction_300004"
    /*
  *销售统计
  */
    val GOODS_SALE_STATISTICS = "appReport_100003"
    /*
  *采购统计
  */
    val PURCHASE_MONEY_STATISTICS = "appReport_100006"
    /*
 *  到账统计
 */
    val ACCOUNT_ARRIVAl_STATISTICS = "appReport_100007"

    /*
       *系统设置
       */
    val SYSTEM_SETTING = "appDispose_100000"
    /*
     *结算设置
     */
    val SETTLEMENT_CONFIG = "appDispose_100001"
    /*
      *  成员管理
      */
    val STAFF_MANAGER = "appDispose_100002"

    /*
        *  供应链异常发单
        */
    val SHOP_MANAGER = "appDispose_100006"

    /*
     *  仓库管理
     */
    val STORE_MANAGER = "appDispose_100003"

    /*
      *  供应链打印单独收费
      */
    val PRINT_MANAGER = "appDispose_100007"

    /*
       *  权限设置
       */
    val ROLE_PERMISSION = "appDispose_100003"
    /*
     *  岗位设置
     */
    val ROLE_GX_SET = "appDispose_100004"
    /*
      *  参数设置
      */
    val SYSTEM_PARAMS = "appDispose_200000"
    /*
        *  打印设置
        */
    val SYSTEM_PRINT = "appDispose_300000"

    /*
     *  商品管理
     */
    val PRODUCT_MANAGER = "appGoods_000000"
    /*
     *  商品列表
     */
    val PRODUCT_LIST = "appGoods_100000"
    /*
      *  停用
      */
    val PRODUCT_STOP = "appGoods_100002"
    /*
         *  重启
         */
    val PRODUCT_OPEN = "appGoods_100001"
    /*
       *  操作日志
       */
    val PRODUCT_LOG = "appBasics_100006"
    /*
     *   新增商品
     */
    val PRODUCT_ADD = "appBasics_100001"
    /*
     *   批量编辑商品
     */
    val PRODUCT_MODIFY = "appBasics_100002"
    /*
 *   修改客户
 */
    val CUSTORM_MODIFY = "appTransaction_300002"
    /*
    *   删除SKU
    */
    val DELETE_SKU = "appBasics_100007"
    /*
   *   SKU条码
   */
    val PRODUCT_PRINT = "appBasics_100003"
    /*
 *   修改SKU库存
 */
    val MODIFY_SKU_STOCK = "appBasics_100009"
    /*
 *   新增SKU
 */
    val NEW_SKU = "appBasics_100008"
    /*
 *   批量编辑成本
 */
    val EDIT_COST_PRICE = "appBasics_100010"

    /*
     *  物料仓库核销
     */
    val WAREHOUSE_MATTER_HX = "appMatter_100001"

    /*
     *  物料仓库付款
     */
    val MATTER_WAREHOUSE_PAY = "appMatter_100002"

    /*
      *  成品仓库核销
      */
    val WAREHOUSE_SETTLEMENT = "appGoods_200002"
    /*
   *   订单
   */
    val ORDER_FLOW = "appGoods_400000"
    /*
   *  订单日志
   */
    val ORDER_LOG = "appGoods_400001"
    /*
    *  打印订单
  */
    val ORDER_PRINT = "appGoods_400005"
    /*
    *  编辑订单
  */
    val ORDER_MODIFY = "appGoods_400006"
    /*
 *  复制订单
 */
    val ORDER_COPY = "appGoods_400007"
    /*
  *  作废订单
  */
    val ORDER_CANCEL = "appGoods_400008"
    /*
   *  共享订单
 */
    val ORDER_SHARE = "appGoods_400009"
    /*
     *  弹窗订单
     */
    val ORDER_NO_PAY_SHARE = "appGoods_400010"
    /*
       *  发货
       */
    val ORDER_DELIVER = "appGoods_400011"
    /*
   *  修改价格
   */
    val ORDER_PRICE_CHANGE = "appGoods_400012"
    /*
        查看记录
     */
    val WATRCH_HISTORY = "appGoods_400003"

    /*
     *  订单 销售明细（未分配的订单码）
     */
    val ORDER_SALES = "appGoods_400002"
    /*
     *  开单 核销（未分配的订单码）
     */
    val SALE_ORDER_HX = "appGoods_400004"
    /*
     *  开单 收款（未分配的订单码）
     */
    val SALE_ORDER_PAY = "appGoods_400013"

    /*
      * 原物料库存查询
      */
    val MATERIAL_DETAIL = "appStock_300004"
    /*
    * 原物料出货管理
    */
    val MATTER_STOCK_LOG = "appStock_300002"

    /*
       * 原物料打印出仓管理
       */
    val MATERIAL_PRINT = "appStock_300003"

    /*
      * 成品库存查询
      */
    val GOODS_STORE_DETAIL = "appGoods_300001"

    /*
       * 成品出仓管理
       */
    val FINISH_STOCK_LOG = "appGoods_300002"

    /*
*  过期未发货处理
*/
    val SALES_DELIVER = "appOrderDeliver_100000"

    /*
       * 发货
       */
    val DELIVER = "appOrderDeliver_100002"
    /*
		 一键下单
		*/
    val ONE_CLICK_ORDER = "appOrderDeliver_100005"

    /*
        成品库存信息的添加
     */
    val FACTORY_FINISH_STOCK = "appGoods_300000"
    /*
        采购日志
     */

    val PURCHASE_ORDER_WATER = "appPurchasePlan_200000"


    /*
－－－－－－－－－－－－－－－－－－－－－－－分析按钮－－－－－－－－－－－－－－－－－－－－－－－－－－－－
*
*
*/
    /*
       * 关闭
       */
    val CLOSE_ORDER = "appOrderDeliver_100001"

    /*
        作废
     */
    val INVALID_DELIVER = "appOrderDeliver_100003"

    /*
            缺货
     */
    val OUT_OF_STOCK = "appOrderDeliver_100004"

    /*
     修改发货数量
     */
    val CHANGE_DELIVER_NUM = "appOrderDeliver_100006"




    /*
			关键指标
		*/
    val KEY_STATISTICS = "appdataborad_000000"


    /*
        采购计划
     */
    val PURCHASE_ORDER = "appPurchasePlan_100000"


    /*
        修改订单
     */
    val PURCHASE_ORDER_EDIT = "appPurchasePlan_200001"


    /*
        作废订单
     */
    val PURCHASE_ORDER_INVALID = "appPurchasePlan_200002"

    /*
        库存管理
     */
    val INVENTORY_MANAGER = "appStock_100000"
    /*
       新建盘点单
     */
    val INVENTORY_NEW_ORDER = "appStock_100001"
    /*
           盘点盈亏
         */
    val INVENTORY_PROFIT_LOSS = "appStock_100005"

    /*
      结束盘点
     */
    val INVENTORY_END = "appStock_100002"


    /*
       作废盘点单
     */
    val INVENTORY_CANCEL_ORDER = "appStock_100003"


    /*
       盘点盈亏日志
     */
    val INVENTORY_NEW_LOG = "appStock_100004"


    /*
        营销
     */
    val MARKETING = "appCoupon_c00001"

    /**
     * The coupon codes carry a letter in the suffix, c00001 to c00008, so these strings cannot be
     * read as numbers and must be compared as whole text like the rest.
     */
    val MARKETING_COUPON = "appCoupon_c00002"

    /**
     * Creating a coupon, 611, and stopping one, 613, are separate grants from the coupon screen at
     * 609, so a screen that offers both actions needs both codes checked.
     */
    val MARKETING_CREATE_COUPON = "appCoupon_c00003"

    val MARKETING_STOP_COUPON = "appCoupon_c00004"

    /**
     * MARKETING_COUPON_DESC holds c00005 in the same coupon series; like its neighbours it is
     * matched as an exact string.
     */
    val MARKETING_COUPON_DESC = "appCoupon_c00005"

    /**
     * Sharing a coupon has its own code, c00006, separate from viewing the coupon screen at
     * c00002.
     */
    val MARKETING_SHARE_COUPON = "appCoupon_c00006"

    /**
     * MARKETING_CUSTOMER takes c00007 and the card setting below takes c00008, ending the coupon
     * series.
     */
    val MARKETING_CUSTOMER = "appCoupon_c00007"
    /*
      会员规格设置
     */
    val MARKETING_CUSTOMER_CARD = "appCoupon_c00008"

    /*
    --------------------------------------------

    ---------------------------------------------

    调拨

     */
    /*
     调拨入
    */
    val ALLOT_IN = "appAllocation_900001"

    /*
   调拨出
   */
    val ALLOT_OUT = "appAllocation_900002"

    /*
  新建调拨
  */
    val NEW_ALLOT = "appAllocation_900003"

    /*
  出仓发货
  */
    val ALLOT_OUTBOUND_DELIVERY = "appAllocation_900004"

    /*
 入仓发货
 */
    val ALLOT_INBOUND_DELIVERY = "appAllocation_900005"

    /*
          作废
          */
    val ALLOT_CANCEL = "appAllocation_900006"

    /*
         修改
         */
    val ALLOT_MODIFY = "appAllocation_900007"

}
