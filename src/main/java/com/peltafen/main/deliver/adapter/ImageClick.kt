package com.peltafen.main.deliver.adapter

/**
 * 图片点击接口
 */
interface ImageClick {
    /**
     * position 父项位置
     * positonChild 点击的子控件位置
     */
    fun imageClick( position:Int, positonChild:Int)
}
