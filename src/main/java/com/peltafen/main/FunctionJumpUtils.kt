/*
 * Routes a tapped home-grid entry to a page by its permission code. Most codes go through
 * JumpUtil, a few start an Activity of this module directly from ctx, and several open a web page
 * under the factory H5 base URL. The when has no else branch, so an unknown code does nothing at
 * all.
 */
package com.peltafen.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.peltafen.main.client.list.ClientListActivity
import com.peltafen.main.more.manager.supplier.SupplierManagerNewActivity
import com.syvolio.core.MpsUrlConstants
import com.syvolio.core.RolePermission
import com.syvolio.core.data.HomeFunctionBean
import com.syvolio.core.utils.JumpUtil
import com.peltafen.main.deliver.ui.DeliverActivity
import com.peltafen.main.deliver.ui.OrderFlowActivity

/**
 * 首页/全部功能宫格：按权限 code 打开对应功能页
 */
object FunctionJumpUtils {

    fun typeToJump(ctx: Context, bean: HomeFunctionBean) {
        when (bean.code) {
            RolePermission.FACTORY_PRODUCTION_ORDER -> JumpUtil.jumpProductionOrderActivity()  // 生产单
            RolePermission.CUTBED_LIST -> JumpUtil.jumpCutBedListActivity()                       // 裁床单列表
            RolePermission.PRODUCTION_ORDER_LIST -> JumpUtil.jumpWorkReportListActivity()        // 工单报工
            // ctx is passed on only when it is an Activity; otherwise null is passed.
            RolePermission.FACTORY_SCAN_WORK_ORDER -> JumpUtil.jumpCaptureReportActivity(ctx as? Activity, 0) // 扫码报工
            // Two codes open the same stock list; the string chooses finished goods here, while
            // the material list uses "material" in the next branch.
            RolePermission.FACTORY_FINISH_STOCK, RolePermission.GOODS_STORE_DETAIL -> JumpUtil.jumpStockListActivity("finish") // 成品库存
            RolePermission.MATERIAL_DETAIL -> JumpUtil.jumpStockListActivity("material")         // 物料库存
            RolePermission.FACTORY_MATTER_STOCK -> JumpUtil.jumpMaterialWarehouseActivity()      // 物料入库
            RolePermission.PURCHASE_WATTER_MATTER -> JumpUtil.MaterialWarehouseListActivity()    // 物料入库流水
            RolePermission.FACTORY_MATTER -> JumpUtil.jumpMatterListActivity()                   // 物料管理
            RolePermission.PRODUCT_LIST -> JumpUtil.jumpProductListActivity()                    // 商品管理
            RolePermission.GOODS_INSTORAGE -> JumpUtil.jumpWarehouseActivity()                   // 成品入库
            RolePermission.PURCHASE_TO_STORE -> JumpUtil.warehouseListActivity()                 // 入库流水
            RolePermission.PURCHASE_ORDER -> JumpUtil.jumpReserveWarehouseActivity()             // 采购单
            RolePermission.GOODS_OUTSTORAGE -> h5("/goods-outStorage-list")                     // 成品出库
            // 1 and 2 pick outbound and inbound transfer, as the branch comments say.
            RolePermission.ALLOT_OUT -> JumpUtil.jumpAllot(1)                                    // 调拨出库
            RolePermission.ALLOT_IN -> JumpUtil.jumpAllot(2)                                     // 调拨入库
            RolePermission.OUTBOUND_WAREHOUSING_LIST -> JumpUtil.jumpOutReceiptListActivity()    // 出库加工入库单
            RolePermission.MARKETING -> JumpUtil.jumpMarketingMainActivity()                     // 营销
            RolePermission.ORDER_FLOW -> JumpUtil.jumpOrderList()                                // 订单管理
            // These four start Activities directly from ctx, with no extras or flags added.
            RolePermission.PURCHASE_ORDER_WATER -> ctx.startActivity(Intent(ctx, OrderFlowActivity::class.java)) // 采购单流水
            RolePermission.SALES_DELIVER -> ctx.startActivity(Intent(ctx, DeliverActivity::class.java)) // 销售发货
            RolePermission.CUSTOMER_LIST -> ctx.startActivity(Intent(ctx, ClientListActivity::class.java)) // 客户管理
            RolePermission.SUPPLIER_LIST -> ctx.startActivity(Intent(ctx, SupplierManagerNewActivity::class.java)) // 供应商管理
            RolePermission.INVENTORY_MANAGER -> ctx.startActivity(Intent(ctx, com.peltafen.main.inventory.manager.InventoryManagerActivity::class.java)) // 盘库管理
            // Web pages: the path is appended to the factory H5 base URL, so "/design" becomes
            // that base followed by /design.
            RolePermission.APP_SAMPLE_MANAGE -> h5("/design")                                     // 样板管理
            RolePermission.FACTORY_PROCESS_LIST -> h5("/process-list")                            // 加工厂管理
            RolePermission.FACTORY_PROCESS_RECEIVE -> h5("/procedure-receiving-list")             // 工序收货
            RolePermission.PROCESSING_PLANT_BILL -> h5("/process-bill")                           // 加工厂对账单
            RolePermission.MATERIAL_RETURN -> h5("/material/material-warehousing-returned")       // 物料退货
        }
    }

    /**
     * Concatenates without adding a separator; each path here supplies its own leading slash.
     */
    private fun h5(path: String) = JumpUtil.jumpH5MakeTitleActivity(MpsUrlConstants.API_SERVER_URL_H5_FACTORY + path)
}
