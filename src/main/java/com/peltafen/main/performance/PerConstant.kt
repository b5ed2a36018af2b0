/*
 * Defines integer ids 1 to 10 for the monthly assessment indicators. PerformanceFragment tags each
 * TargetBean row with one of them and switches on that id to choose which detail screen a tapped
 * row opens.
 */
package com.peltafen.main.performance

object PerConstant {

    /**
     * 导购单比清完成天数
     */
    const val GUIDE_DAYS_OF_NUM = 1

    /**
     * 店助单比清完成天数
     */
    const val SHOPKEEPER_DAYS_OF_NUM = 2

    /**
     * 店长单比清完成天数
     */
    const val SHOPMANAGER_DAYS_OF_NUM = 3

    /**
     * 下考月本月单笔清款数
     */
    const val CURRENT_MONTH_QING_STYLE = 4

    /**
     * 本月业绩完成率
     */
    const val CURRENT_MONTH_PERCENTAGE_COMPLETE = 5

    /**
     * 本月pm资格中日达标次数
     */
    const val PM_STANDARD_NUM = 6

    /**
     * 本月考核月复购率
     */
    const val CURRENT_MONTH_AFTER_PURCHASE = 7

    /**
     * 会员到店率
     */
    const val VIP_TO_SHOP_RATE = 8

    /**
     * 新品月均动销率
     */
    const val NEW_PRODUCT_MOVE_OFF = 9

    /**
     * 滞销单月均动销率
     * */
    const val SLOW_RATE = 10


}
