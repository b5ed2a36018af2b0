/*
 * Does decimal arithmetic on boxed doubles by turning each operand into its shortest decimal
 * string and then into a BigDecimal, so 0.1 + 0.2 gives 0.3 after the final doubleValue
 * conversion. Every operation goes through the shared of helper, and the two-argument div
 * delegates to the scaled div with 10 places.
 */
package com.peltafen.utils.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确的浮点数运算：double 先按十进制字符串转成 BigDecimal 再计算，避免 0.1+0.2 之类的二进制误差。
 */
public class Arith {
    /** 除法默认精度（除不尽时保留的小数位数） */
    private static final int DEF_DIV_SCALE = 10;

    /**
     * Double.toString gives the shortest decimal that round-trips, such as "0.1", where new
     * BigDecimal(0.1) would keep the full binary expansion. A null argument throws on unboxing.
     */
    private static BigDecimal of(Double v) {
        return new BigDecimal(Double.toString(v));
    }

    /** 精确加法 */
    public static double add(Double v1, Double v2) {
        return of(v1).add(of(v2)).doubleValue();
    }

    /** 精确减法 */
    public static double sub(Double v1, Double v2) {
        return of(v1).subtract(of(v2)).doubleValue();
    }

    /** 精确乘法 */
    public static double mul(Double v1, Double v2) {
        return of(v1).multiply(of(v2)).doubleValue();
    }

    /** 除法，除不尽时保留 10 位小数，四舍五入 */
    public static double div(Double v1, Double v2) {
        return div(v1, v2, DEF_DIV_SCALE);
    }

    /** 除法，保留 scale 位小数，四舍五入 */
    public static double div(Double v1, Double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // HALF_UP at the given scale makes div(2.0, 3.0, 2) return 0.67. A zero divisor makes
        // BigDecimal.divide throw ArithmeticException.
        return of(v1).divide(of(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
