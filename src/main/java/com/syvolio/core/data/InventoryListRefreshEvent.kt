package com.syvolio.core.data

/**
 * 盘点列表刷新事件
 */
class InventoryListRefreshEvent {
}
