/*
 * Maps a permission code string to a drawable and sets it on a given ImageView, so each
 * home-screen entry gets its icon. The single method keeps no state: the caller passes the view
 * and the code, and a Kotlin when expression picks one mipmap resource. Any code it does not
 * recognise gets a generic fallback icon.
 */
package com.peltafen.main.home.configuration

import android.widget.ImageView
import com.peltafen.main.R
import com.syvolio.core.RolePermission

/**
 * Declared as a Kotlin object, so there is one shared instance and nothing is kept between calls.
 */
object HomeIconUtils {
    /**
     * 根据权限 code 加载权限图标
     */
    fun setImageResource(iv_pic: ImageView, code: String?) {
        // The resource id is fully resolved before setImageResource runs, so the view changes only
        // once per call.
        iv_pic.setImageResource(
            when (code) {
                RolePermission.APP_SAMPLE_MANAGE -> R.mipmap.icon_home_design                   // 开版管理
                RolePermission.CUTBED_LIST -> R.mipmap.icon_home_cut_bed                        // 裁床单列表
                RolePermission.PRODUCTION_ORDER_LIST -> R.mipmap.icon_home_product_order_list   // 生产单列表
                RolePermission.FACTORY_SCAN_WORK_ORDER -> R.mipmap.icon_home_scan_work_order    // 扫码生产
                RolePermission.FACTORY_FINISH_STOCK -> R.mipmap.icon_home_storelist             // 生产入库
                RolePermission.FACTORY_MATTER_STOCK -> R.mipmap.icon_home_matter_store          // 辅料入库
                RolePermission.FACTORY_MATTER -> R.mipmap.icon_home_matter                      // 辅料管理
                RolePermission.FACTORY_MATERIAL -> R.mipmap.icon_home_material                  // 面料管理
                RolePermission.FACTORY_PRODUCTION_ORDER -> R.mipmap.icon_home_production_order  // 生产单管理
                RolePermission.EMPLOYEE_SALARY -> R.mipmap.icon_employee_salary                 // 员工工资
                RolePermission.FACTORY_PROCESS_RECEIVE -> R.mipmap.icon_home_process_receive    // 接单管理
                RolePermission.FACTORY_PROCESS_ORDER -> R.mipmap.icon_home_process_order        // 加工单
                RolePermission.FACTORY_PROCESS_LIST -> R.mipmap.icon_home_process_list          // 加工管理
                RolePermission.PRODUCT_LIST -> R.mipmap.icon_home_product_list                  // 商品管理
                RolePermission.ORDER_FLOW -> R.mipmap.icon_home_orderwater                      // 订单管理
                RolePermission.CUSTOMER_LIST -> R.mipmap.icon_home_cuslist                      // 客户管理
                RolePermission.PURCHASE_TO_STORE -> R.mipmap.icon_home_puchtostore              // 采购入库
                RolePermission.PURCHASE_WATTER_MATTER -> R.mipmap.icon_home_matter_list         // 辅料采购单
                RolePermission.SUPPLIER_LIST -> R.mipmap.icon_home_supplier                     // 供应商管理
                RolePermission.ALLOT_IN -> R.mipmap.icon_home_allot_in                          // 调拨入库
                RolePermission.ALLOT_OUT -> R.mipmap.icon_home_allot_out                        // 调拨出库
                RolePermission.INVENTORY_MANAGER -> R.mipmap.icon_home_inventory                // 盘库管理
                RolePermission.MARKETING -> R.mipmap.icon_home_marketing                        // 营销报表
                RolePermission.SALES_DELIVER -> R.mipmap.icon_home_sales_deliver                // 销售出货
                RolePermission.PURCHASE_ORDER -> R.mipmap.icon_home_purchase_order              // 采购单
                RolePermission.PURCHASE_ORDER_WATER -> R.mipmap.icon_home_purchase_order_water  // 采购单流水
                RolePermission.WORK_ORDER_REPORT -> R.mipmap.icon_work_order                    // 进度跟踪表
                RolePermission.OUTBOUND_PROCESSING_LIST -> R.mipmap.icon_home_outbound_list     // 出库加工
                RolePermission.OUTBOUND_WAREHOUSING_LIST -> R.mipmap.icon_home_out_receipt_list // 出库加工入库单
                RolePermission.OUTBOUND_WAREHOUSING_DETAIL -> R.mipmap.icon_home_out_info       // 出库加工入库详情
                RolePermission.MATERIAL_RETURN -> R.mipmap.icon_out_check_price                 // 物料退货
                RolePermission.OUT_CHECK_PRICE -> R.mipmap.icon_material_return                 // 出货追加
                RolePermission.GOODS_INSTORAGE -> R.mipmap.icon_product_storage                 // 成品入库
                RolePermission.GOODS_OUTSTORAGE -> R.mipmap.icon_finished_product_delivery      // 成品出库
                RolePermission.ADD_PRODUCTION -> R.mipmap.ic_add_interior                       // 加工单列表
                RolePermission.ADD_PROCESS_OUT -> R.mipmap.ic_add_outbound                      // 出库加工单
                RolePermission.PROCESS_PRICING -> R.mipmap.ic_process_pricing                   // 加工定价单
                RolePermission.CUSTOMER_BILL -> R.mipmap.ic_customer_bill                       // 客户对账单
                RolePermission.PROCESSING_PLANT_BILL -> R.mipmap.ic_processing_plant_bill       // 加工厂对账单
                RolePermission.SUPPLIER_BILL -> R.mipmap.ic_supplier_bill                       // 供应商对账单
                // The literal report codes below follow the same rule: an exact, case-sensitive
                // string match. Any difference in spelling or case falls through to the unknown
                // icon.
                RolePermission.FACTORY_PROCESS_RETURN -> R.mipmap.ic_process_return             // 加工退货

                "appfactoryreport_100000" -> R.mipmap.ic_factory_report_package                 // 订单打包
                "appfactoryreport_200000" -> R.mipmap.ic_factory_report_verify                  // 商品套版
                "appfactoryreport_300000" -> R.mipmap.ic_factory_report_fix                     // 商品修改
                "appfactoryreport_400000" -> R.mipmap.ic_factory_report_sign                    // 签收管理
                "appfactoryreport_500000" -> R.mipmap.ic_factory_report_source                  // 资源管理
                "appfactoryreport_600000" -> R.mipmap.ic_factory_report_upload                  // 扫单上传
                "appfactoryreport_700000" -> R.mipmap.ic_factory_report_assign                  // 分配工单

                else -> R.mipmap.icon_home_unknow
            }
        )
    }
}
