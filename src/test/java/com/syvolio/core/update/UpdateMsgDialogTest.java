/*
 * Checks UpdateMsgDialog's two modes. With forceUpdate 1 the cancel button is hidden. With 0,
 * cancel runs the skip callback once and dismisses the dialog. The same bean is reused, and each
 * dialog is read as the latest one shown.
 */
package com.syvolio.core.update;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import com.syvolio.core.R;
import com.syvolio.core.data.UpdataBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateMsgDialogTest {

    @Test
    public void onlyAnOptionalUpdateCanBeSkipped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        int[] skipped = {0};
        UpdataBean bean = new UpdataBean();
        bean.setAppVersion("2.1.0");
        bean.setReleaseNotes("修复问题\n优化体验");
        bean.setForceUpdate(1);
        new UpdateMsgDialog(activity, () -> { skipped[0]++; return null; }).initDialog(bean).showDialog();
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.btn_cancel).getVisibility());
        // The title is the fixed prefix followed by appVersion.
        assertEquals("发现新版本 2.1.0", ((TextView) forced.findViewById(R.id.tv_title)).getText().toString());

        bean.setForceUpdate(0);
        new UpdateMsgDialog(activity, () -> { skipped[0]++; return null; }).initDialog(bean).showDialog();
        Dialog optional = ShadowDialog.getLatestDialog();
        optional.findViewById(R.id.btn_cancel).performClick();
        // The counter shared by both dialogs ends at 1, so the forced dialog never called skip.
        assertEquals(1, skipped[0]);
        assertEquals(false, optional.isShowing());
    }
}
