/*
 * Carries one material record as read-only strings, pairing id and name fields for category,
 * colours, specifications, provider, supplier and unit attribute, and is serializable as a whole.
 */
package com.syvolio.order.data

import java.io.Serializable

/**
 * Every field is a non-null String, even flags, timestamps and prices, so callers parse numbers
 * themselves; data-class equality compares all fields.
 */
data class BillMaterialsBean(
    val code: String,
    val colourIds: String,
    val colourNames: String,
    val density: String,
    val element: String,
    val enable: String,
    val gmtCreate: String,
    val gmtDeleted: String,
    val gmtModified: String,
    val goodsUse: String,
    val gramWeight: String,
    val id: String,
    val imgs: String,
    val isDeleted: String,
    val larghezza: String,
    val loss: String,
    val materialCategoryId: String,
    val materialCategoryName: String,
    val materialType: String,
    val name: String,
    val providerId: String,
    val providerName: String,
    val purchasePrice: String,
    val remark: String,
    val specificationIds: String,
    val specificationNames: String,
    val supplierId: String,
    val supplierName: String,
    val unitAttributeId: String,
    val unitAttributeName: String,
    val yarnCount: String
) : Serializable
