package com.peltafen.main.client.modify

/** 客户新增、编辑、充值后刷新客户列表和详情 */
class EventRefreshClient
