/*
 * Checks TimeUtil's static date helpers. They re-format a date string from one of its shared
 * formats into another, stretch a date to the day's last second, name a day relative to today, and
 * parse dates and integers leniently. Most expectations are literal strings. The relative-day
 * cases are rebuilt from the current Calendar, formatted the way the helper's output is.
 */
package com.peltafen.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    @Test
    public void strToStrConvertsBetweenFormats() throws Exception {
        assertEquals("2021-05-06", TimeUtil.strToStr("2021-05-06 12:30:00", TimeUtil.simpleDateFormatAll, TimeUtil.sdfYMD1));
        // A date-only input parses to midnight, so the full format fills in zeros for the time.
        assertEquals("2021-05-06 00:00:00", TimeUtil.strToStr("2021-05-06", TimeUtil.sdfYMD1, TimeUtil.simpleDateFormatAll));
        // sdfY keeps only the year, followed by its 年 suffix.
        assertEquals("2021年", TimeUtil.strToStr("20210506", TimeUtil.sdfYMD, TimeUtil.sdfY));
        // A null input gives an empty string instead of an exception.
        assertEquals("", TimeUtil.strToStr(null, TimeUtil.sdfYMD1, TimeUtil.simpleDateFormatAll));
    }

    @Test
    public void strToStrLastSEndsTheDay() throws Exception {
        assertEquals("2021-05-06 23:59:59", TimeUtil.strToStrLastS("2021-05-06", TimeUtil.sdfYMD1, TimeUtil.simpleDateFormatAll));
    }

    @Test(expected = ParseException.class)
    public void strToStrRejectsWrongFormat() throws Exception {
        // The slash-separated text does not match sdfYMD1, and the ParseException reaches the
        // caller.
        TimeUtil.strToStr("06/05/2021", TimeUtil.sdfYMD1, TimeUtil.simpleDateFormatAll);
    }

    @Test
    public void relativeDaysAndParsing() throws Exception {
        Calendar c = Calendar.getInstance();
        // The expected day is built independently: the current date moved back six days and
        // formatted as yyyy-MM-dd.
        c.add(Calendar.DAY_OF_MONTH, -6);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime()), TimeUtil.getFewDay(-6));
        assertEquals(TimeUtil.getNowTimeYMD(), TimeUtil.getFewDay(0));
        // Unparseable text gives null. A padded number is trimmed, but trailing letters make toInt
        // return 0.
        assertNull(TimeUtil.strToDate("bad", "yyyy-MM-dd"));
        assertEquals(12, TimeUtil.toInt(" 12 "));
        assertEquals(0, TimeUtil.toInt("12a"));
    }
}
