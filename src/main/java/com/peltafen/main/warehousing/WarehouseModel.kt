/*
 * Adds nothing to BaseModel and only gives this package its own model type.
 */
package com.peltafen.main.warehousing

import com.peltafen.common.base.mvp.BaseModel

class WarehouseModel constructor(): BaseModel()
