/*
 * Holds one staff record as a Serializable bean with mutable properties. Every reference field
 * starts null and every flag starts false, so callers must null-check lists and strings before
 * use.
 */
package com.peltafen.main.data

import com.syvolio.core.data.ShopAndStore
import com.syvolio.core.data.ShopBean
import com.syvolio.core.data.StorehouseBean

import java.io.Serializable
import java.util.ArrayList

class StaffBean:Serializable {
    var id:String? = null
    /**
     * These id lists sit beside the matching object lists further down, and nothing in this class
     * keeps the two forms consistent.
     */
    var roleIds:ArrayList<String>? = null
    var storeIds:ArrayList<String>? = null
    var storageIds:ArrayList<String>? = null
    var no:String? = null
    var userName:String? = null
    var realName:String? = null
    var phone:String? = null
    var isEnable:Boolean = false
    var isAuthLogin:Boolean = false
    var superEmployee:Boolean = false
    var headImg:String? = null
    var isChecked = false
    var roles:ArrayList<RolePermissionBean>? = null
    var stores:ArrayList<ShopBean>?= null
    var storages:ArrayList<StorehouseBean>? = null
    var storeId:String? = null
    var storeName:String? = null
    var dataPermissions:ArrayList<DataPermission>? = null
    var dataPermissionIds:ArrayList<String>? = null
    var storeAndStoragLinks:ArrayList<ShopAndStore>? = null
    var storeLinkList:ArrayList<ShopAndStore>? = null
    var storageLinkList:ArrayList<ShopAndStore>? = null
}
