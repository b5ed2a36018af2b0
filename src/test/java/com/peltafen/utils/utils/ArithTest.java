/*
 * Checks that Arith's add, sub, mul and div give decimal-exact results, compared with zero
 * tolerance, and that div rounds half up at a given scale.
 */
package com.peltafen.utils.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ArithTest {

    @Test
    public void addSubMulAreExactInDecimal() {
        assertEquals(0.3, Arith.add(0.1, 0.2), 0);
        assertEquals(0.1, Arith.sub(1.0, 0.9), 0);
        assertEquals(401.5, Arith.mul(4.015, 100.0), 0);
        assertEquals(-12.5, Arith.mul(12.5, -1.0), 0);
    }

    @Test
    public void divRoundsHalfUpAtScale() {
        // Without a scale, div keeps ten decimals.
        assertEquals(3.3333333333, Arith.div(10.0, 3.0), 0);
        assertEquals(2.35, Arith.div(2.345, 1.0, 2), 0);
        // Half up rounds away from zero for negatives too: -2.345 becomes -2.35.
        assertEquals(-2.35, Arith.div(-2.345, 1.0, 2), 0);
        // 2 / 3 at scale 2 rounds up to 0.67.
        assertEquals(0.67, Arith.div(2.0, 3.0, 2), 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void divRejectsNegativeScale() {
        Arith.div(1.0, 3.0, -1);
    }

    @Test(expected = ArithmeticException.class)
    public void divByZeroFails() {
        Arith.div(1.0, 0.0);
    }
}
