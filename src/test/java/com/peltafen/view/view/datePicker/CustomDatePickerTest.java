/*
 * Drives CustomDatePicker in a dialog. The picker is built with a result callback and an allowed
 * start and end, then shown at a given time. It is moved through onSelect and confirmed by
 * clicking the dialog's confirm view.
 */
package com.peltafen.view.view.datePicker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.peltafen.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomDatePickerTest {

    @Test
    public void selectionStaysInRangeAndWithinTheMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] result = new String[1];
        // The callback stores the confirmed text in a one-slot array that the lambda can write to.
        CustomDatePicker picker = new CustomDatePicker(activity, time -> result[0] = time, "2021-01-20 08:00", "2021-03-15 18:30");
        // Precise time keeps hours and minutes, so the 10:00 survives into the result.
        picker.setCanShowPreciseTime(true);
        picker.show("2021-01-31 10:00");
        View month = new View(activity);
        month.setId(R.id.month_pv);
        // Only the view's id is set, so a bare View reports a month change. The 31st has no match
        // in February and ends on the 28th.
        picker.onSelect(month, "02");                // 1 月 31 日换到 2 月 -> 2 月 28 日
        clickConfirm();
        assertEquals("2021-02-28 10:00", result[0]);

        // A time past the end bound is pulled back to the end bound itself.
        picker.show("2022-06-01 00:00");             // 超过结束时间 -> 结束时间
        clickConfirm();
        assertEquals("2021-03-15 18:30", result[0]);
    }

    private void clickConfirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }
}
