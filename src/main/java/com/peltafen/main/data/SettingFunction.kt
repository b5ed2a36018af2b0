package com.peltafen.main.data

/**
 * 设置主页功能
 */
enum class SettingFunction(val value: Int) {
    SYS_PRODUCT(0),//商品
    SYS_SETTING(1),//系统设置
    SYS_PARAM(2),//经营参数
    SYS_ABOUT(3),//系统信息
    SYS_DOWNLOAD(4),//资料下载
    SYS_PRINT(5)//打印设置
}
