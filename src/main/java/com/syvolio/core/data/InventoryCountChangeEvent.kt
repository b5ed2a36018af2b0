package com.syvolio.core.data

/**
 * 盘点任务数据变化
 */
class InventoryCountChangeEvent {
}
