package com.syvolio.order.adapter

import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView

/** 列表底部“加载更多”行 */
class MyLoadMoreView : SimpleLoadMoreView()
