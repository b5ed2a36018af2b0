package com.syvolio.core.data

/**
 *@类描述：通知刷新 商品详情
 *
 */
class EventRefreshProductDetail
