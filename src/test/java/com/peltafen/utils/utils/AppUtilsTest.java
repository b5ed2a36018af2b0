/*
 * Checks two AppUtils helpers. checkInputValue trims typed number text in place to a count of
 * integer and decimal digits. matcherSearchTitle colours every literal occurrence of a keyword in
 * a title.
 */
package com.peltafen.utils.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final AppUtils u = AppUtils.INSTANCE;

    /**
     * Wraps the text in an Editable as if typed and returns what is left after the in-place edit.
     * A null decimal selects the overload without a decimal count, which keeps two decimals.
     */
    private String check(String typed, int number, Integer decimal) {
        SpannableStringBuilder e = new SpannableStringBuilder(typed);
        if (decimal == null) u.checkInputValue(e, number);
        else u.checkInputValue(e, number, decimal);
        return e.toString();
    }

    @Test
    public void checkInputValueLimitsIntegerAndDecimalDigits() {
        assertEquals("1234567", check("12345678", 7, null));
        assertEquals("-1234567", check("-12345678", 7, null));
        assertEquals("1.23", check("1.234", 7, null));
        assertEquals("1.234", check("1.234", 7, 3));
        assertEquals("1.234", check("1.2345", 7, 3));
        // Extra digits are dropped, not rounded: with one decimal, 9.55 becomes 9.5.
        assertEquals("9.5", check("9.55", 1, 1));
        // A leading point is removed, leaving just the digits after it.
        assertEquals("5", check(".5", 7, 2));
    }

    @Test
    public void aPastedValueTooLongOnBothSidesOfThePointIsCutOnBothSides() {
        // Both sides are cut at once: eight integer digits drop to seven, and three decimals drop
        // to the default two. With one and one, 12.34 becomes 1.3.
        assertEquals("1234567.12", check("12345678.123", 7, null));
        assertEquals("1.3", check("12.34", 1, 1));
    }

    @Test
    public void matcherSearchTitleColoursEveryLiteralMatch() {
        SpannableString s = u.matcherSearchTitle(Color.RED, "张三(1)|13812345678|(1)", "(1)");
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        // The keyword's brackets match literally, giving two spans; the first starts at index 2,
        // just after the two-character name.
        assertEquals(2, spans.length);
        assertEquals(2, s.getSpanStart(spans[0]));
        // An empty keyword colours nothing.
        assertEquals(0, u.matcherSearchTitle(Color.RED, "abc", "").getSpans(0, 3, ForegroundColorSpan.class).length);
    }
}
