package com.syvolio.order.marketing.bean

import java.io.Serializable

/** 租户已选的经营类目 */
data class SelectedSaleCategoryBean(val id: String = "", val name: String = "") : Serializable
