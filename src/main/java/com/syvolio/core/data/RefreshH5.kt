package com.syvolio.core.data

/**
 *
 * @Desc 刷新H5页面
 */
class RefreshH5 {
    constructor(){

    }
}
