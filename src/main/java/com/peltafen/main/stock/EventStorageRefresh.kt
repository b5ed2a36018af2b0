package com.peltafen.main.stock

/**
 * @description:
 * 刷新相关页面
 */
class EventStorageRefresh {}
