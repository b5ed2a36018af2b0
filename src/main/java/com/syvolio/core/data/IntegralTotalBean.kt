/*
 * Holds three point totals as strings, each empty by default, and can be Java-serialized.
 */
package com.syvolio.core.data

import java.io.Serializable

data class IntegralTotalBean(
        var addTotal: String = "",      //累计获得积分
        var integralTotal: String = "", //当前可用积分
        var usedTotal: String = ""      //累计使用积分
) : Serializable
