/*
 * Process-wide statics in one companion. They hold mutable session state that screens read and
 * write directly, and fixed codes: sources, log types, tabs, systemConfigMap keys, sensitive
 * fields, preference keys and save paths. They also hold third-party settings. @JvmField and const
 * turn members into plain static fields for Java. The class neither saves nor locks any of these
 * values.
 */
package com.syvolio.core.utils

import com.syvolio.core.data.PrintTypeData
import com.syvolio.core.data.PrintTypeDatas
import java.io.Serializable

class Constants {
    companion object {
        // ---- mutable session state ----
        @JvmField var rolePermissionData: ArrayList<String> = ArrayList()
        var systemConfigMap: HashMap<String, String?> = HashMap()
        @JvmField var sensitiveList: MutableList<String> = ArrayList()
        @JvmField var sensitiveMap: HashMap<String, String> = HashMap()
        @JvmField var valueMap: HashMap<String, String> = HashMap()
        /** Bluetooth devices that report no name: MAC address -> name. */
        @JvmField var specialDeviceMap: HashMap<String, String> = HashMap()
        /** Data handed between screens (too big for an Intent). */
        @JvmField var intentData: Serializable? = null
        @JvmField var printTypeList: MutableList<PrintTypeDatas> = ArrayList()
        /**
         * The list is nullable and starts with two templates, coded 1 and 2.
         */
        @JvmField var billTypeList: MutableList<PrintTypeData>? =
            mutableListOf(PrintTypeData(1, "销售单模板"), PrintTypeData(2, "非销售单模板"))
        @JvmField var PRINT_TYPE = 1 // 1 bills, 2 codes
        @JvmField var storeManagerPermission = ""
        @JvmField var storageManagerPermission = ""
        @JvmField var GTUI_CID: String? = null
        @JvmField var CURRENT_ORDER_TYPE: String? = null
        @JvmField var STATIC_H5_INDEXT = ""
        @JvmField var REFRESH_TOKEN_TIME_OUT = 0L
        @JvmField var IS_USE_EDIT_ORDER_PAGE = false
        @JvmField var IS_USE_EDIT_WAREHOUSE_PAGE = false
        @JvmField var NEED_REFRESH_H5PAGE = false
        @JvmField var NEED_FINISH_H5PAGE = false
        /**
         * This flag starts true, while every other Boolean flag in this block starts false.
         */
        @JvmField var ORDER_SALE_PAGE_IS_EMPTY = true
        @JvmField var useScanType = false
        @JvmField var checkedTypeIsSell = false
        @JvmField var selectedServerType = 0
        /** OSS buckets, set from the selected Configuration. */
        @JvmField var bucketName: String = "panshi-on"
        @JvmField var bucketNameVIDEO: String = "mps-video-online"

        fun getRolePermissionData() = rolePermissionData
        fun getIntentData() = intentData
        /**
         * Only one value is held at a time. A later call replaces it, and it stays until replaced
         * or set to null.
         */
        fun setIntentData(data: Serializable?) { intentData = data }
        fun setPRINT_TYPE(type: Int) { PRINT_TYPE = type }
        fun setSelectedServerType(type: Int) { selectedServerType = type }
        fun getPageSize() = pageSize
        fun getPrintLine80() = printLine80
        fun getPrintLine110() = printLine110
        /** Paper widths of bill printers (mm). */
        fun getPrintSizeLists() = listOf(PrintTypeDatas("110", "110"), PrintTypeDatas("80", "80"))
        /** Label sizes of code printers; "45*35" uses productSKUCode.vm, others the _40 template. */
        fun getSkuPrintSizeLists() = listOf(PrintTypeDatas("45*35", "45*35"), PrintTypeDatas("40*30", "40*30"))

        /**
         * As a const, the value 20 is inlined into callers at compile time, so changing it needs
         * those callers rebuilt.
         */
        const val pageSize = 20
        /** Separator lines: PrintSetUtils.getPageChineseSize() characters (47 on 80 mm, 65 on 110 mm paper). */
        @JvmField val printLine80 = "-".repeat(47)
        @JvmField val printLine110 = "-".repeat(65)
        const val printer_JB = 1

        // ---- where a scan / product pick comes from (never -1) ----
        const val SALE_ORDER_COMING = 1
        const val WAREHOUSING_COMING = 2
        const val ALLOT_COMING = 3
        const val INVENTORY_COMING = 4
        const val WAREHOUSING_RESERVE_COMING = 5
        const val MATERIAL_WAREHOUSE_RESERVE_COMING = 6
        const val H5_CONTINUITY_COMING = 7
        /**
         * The values 1 to 8 are distinct, so a receiver can switch on them; a new source needs an
         * unused number.
         */
        const val H5_SCAN_SOURCE = 8

        // ---- LogActivity types ----
        const val TYPE_ORDER_LOG = 1
        /**
         * Codes overlap across groups: 1 is also SALE_ORDER_COMING and KEY_TITLE. A value has
         * meaning only within its own group.
         */
        const val TYPE_GOODS_LOG = 2
        const val TYPE_WAREHOUSE_LOG = 3
        const val TYPE_ALLOT_LOG = 4
        const val TYPE_COUPON_LOG = 5
        const val TYPE_RESERVE_WAREHOUSE_LOG = 6
        const val TYPE_RESERVE_WAREHOUSE_ALL_LOG = 7

        // ---- multi-item types (as BaseFilterMultipleItem) ----
        const val KEY_TITLE = 1
        const val KEY_CONTENT = 2

        // ---- main tab tags ----
        const val TAB_STATS_TAG = "tab_stats"
        const val TAB_NO_PERMISSION_TAG = "tab_no_permission"
        const val TAB_STORE_TAG = "tab_store"
        const val TAB_MAKE_ORDER_TAG = "tab_make_order"

        // ---- system parameter keys (systemConfigMap, value "1" = on) ----
        const val SYSTEM_SALE_OVERSELL = "sale_oversell"
        /**
         * Each key is the exact string used in systemConfigMap, so a misspelt key makes
         * HashMap.get return null.
         */
        const val SYSTEM_ORDER_PARTLY_OUT = "order_partly_out"
        const val PURCHASE_PLAN_ORDER = "purchase_plan_order"
        const val SYSTEM_ORDER_LAST_BUY = "order_last_buy"
        const val SYSTEM_GOODS_DISCOUNT = "goods_discount"
        const val SYSTEM_ORDER_EDIT_PRICE = "order_edit_price"
        const val SYSTEM_PRICE_PRECISION = "price_precision"
        const val SYSTEM_OUTPUT_ALLOT_NEED_SEND = "output_allot_need_send"
        const val SYSTEM_COLOR_SIZE_DEFAULT_MANAGER = "color_size_default_manager"
        const val SYSTEM_ORDER_CHECK_PRICE = "order_check_price"
        const val SYSTEM_ORDER_SAME_SKU = "order_same_sku"
        const val SYSTEM_ORDER_CUSTOMER_CHANGE_PRICE = "order_customer_change_price"
        const val SYSTEM_MORE_THAN_RETURNABLE_QUANTITY = "more_than_returnable_quantity"
        const val SYSTEM_PRODUCT_PRICE_OVER_COS = "product_price_over_cost"
        const val PICKING_SETTINGS = "picking_settings"
        const val OUTBOUND_PROCESS_AUDIT_CHECK = "outbound_process_audit_check"

        // ---- sensitive fields (sensitiveList) ----
        const val SENSITIVE_COST_PRICE = "costPrice"
        const val SENSITIVE_SUPPLIER = "supplier"
        const val SENSITIVE_CUSTOMER_PHONE = "customerPhone"

        // ---- SharedPreferences keys ----
        const val KEY_TYPE_SQ = "key_type_sq"
        /**
         * Renaming these keys leaves values already saved under the old key unread.
         */
        const val ML_SET_TYPE = "ml_set_type"
        const val key_sensitive_list = "key_sensitive_list"

        // ---- save endpoints (Retrofit @Url) ----
        const val ORDER_ADD_URL = "/order/order/saveOrder"
        /**
         * The leading slash makes Retrofit resolve each path against the host root of the base
         * URL, dropping any path segment the base URL has.
         */
        const val ORDER_MODIFY_URL = "/order/order/updateOrder"
        const val WAREHOUSE_ORDER_ADD_URL = "/order/purchase/savePurchase"
        const val WAREHOUSE_ORDER_MODIFY_URL = "/order/purchase/updatePurchase"
        const val RESERVE_WAREHOUSE_ORDER_ADD_URL = "/order/v1/purchase/plan/save"
        const val RESERVE_WAREHOUSE_ORDER_MODIFY_URL = "/order/v1/purchase/plan/update"
        const val MATERIAL_WAREHOUSE_ORDER_ADD_URL = "/order/material/purchase/savePurchase"
        const val MATERIAL_WAREHOUSE_ORDER_MODIFY_URL = "/order/material/purchase/updatePurchase"
        /** H5 page of the material list (H5Fragment shows "新增物料" there). */
        const val MATERIAL_LIST = "/material/list"

        // ---- third-party ids and keys: settings, empty by default ----
        @JvmField var APP_WX_ID = ""
        @JvmField var WXMINI_KEY_FACTORY = ""
        @JvmField var WXMINI_KEY_RELEASE = ""
        @JvmField var ACCESS_KEY_ID = ""
        @JvmField var ACCESS_KEY_SECRET = ""
        @JvmField var ENDPOINT = ""
    }
}
