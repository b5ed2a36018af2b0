/*
 * Checks ConversionUtils' number-to-text formatting and its lenient parser. The formatter drops
 * trailing zeros, keeps at most two decimals rounded half up, and turns missing or non-finite
 * input into 0.
 */
package com.peltafen.utils.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConversionUtilsTest {
    private final ConversionUtils c = ConversionUtils.INSTANCE;

    @Test
    public void changeValueKeepsAtMostTwoDecimalsHalfUp() {
        assertEquals("12", c.changeValue(12.0));
        assertEquals("12.4", c.changeValue(12.40));
        assertEquals("12.37", c.changeValue(12.365));
        // 1.005 rounds up to 1.01 even though the nearest double lies just below 1.005.
        assertEquals("1.01", c.changeValue(1.005));
        assertEquals("-3.5", c.changeValue("-3.50"));
    }

    @Test
    public void changeValueOfMissingOrBadNumberIsZero() {
        assertEquals("0", c.changeValue((Double) null));
        assertEquals("0", c.changeValue(Double.NaN));
        assertEquals("0", c.changeValue(Double.POSITIVE_INFINITY));
        assertEquals("0", c.changeValue("abc"));
        assertEquals("0", c.changeValue((String) null));
    }

    @Test
    public void doubleValueOfParsesOrFallsBackToZero() {
        assertEquals(3.5, c.doubleValueOf(" 3.5 "), 0);
        assertEquals(0.0, c.doubleValueOf(""), 0);
        // A grouping comma is not accepted, so the value falls back to 0.
        assertEquals(0.0, c.doubleValueOf("1,000"), 0);
    }
}
