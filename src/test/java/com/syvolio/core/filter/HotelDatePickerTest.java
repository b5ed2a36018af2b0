/*
 * Drives HotelDatePicker's range dialog. A start without an end must not be confirmed, and the
 * week quick option fills in the last seven days. Each confirmed range is recorded in a list as
 * start~end. The number of entries therefore shows how many confirmations got through.
 */
package com.syvolio.core.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import androidx.fragment.app.FragmentActivity;
import com.peltafen.res.TimeUtil;
import com.syvolio.core.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HotelDatePickerTest {

    @Test
    public void rangeNeedsAnEndDayAndQuickOptionGivesLastSevenDays() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> picked = new ArrayList<>();
        HotelDatePicker picker = new HotelDatePicker(activity, "", "", "yyyy-MM-dd", new HotelDatePicker.Callback() {
            @Override public void onTimeSelected(String start, String end) { picked.add(start + "~" + end); }
            @Override public void onBottomTWM(int type, String start, String end) { }
            @Override public void onClean() { }
        }, false);
        // Today is set as the start, with no end.
        picker.setSelectedDate(TimeUtil.getNowTimeYMD(), "");
        picker.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_next_ok).performClick(); // start without end: stays open
        // Runs posted main-thread work, so any delayed callback or dismissal has happened before
        // the checks.
        ShadowLooper.idleMainLooper();
        assertTrue(picked.isEmpty());
        assertTrue(dialog.isShowing());

        // Week sets a seven-day range counted inclusively, from today minus six through today.
        dialog.findViewById(R.id.tv_week).performClick();
        dialog.findViewById(R.id.tv_next_ok).performClick();
        // A single entry shows that the earlier confirm added nothing.
        assertEquals(List.of(TimeUtil.getFewDay(-6) + "~" + TimeUtil.getNowTimeYMD()), picked);
    }
}
