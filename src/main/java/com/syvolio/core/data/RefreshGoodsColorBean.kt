package com.syvolio.core.data

/**
 *
 * @Desc 二级页面 颜色更改时 刷新标签数量
 */
class RefreshGoodsColorBean {
    var bean: GoodsColorBean? = null

    constructor(bean: GoodsColorBean?) {
        this.bean = bean

    }
}
