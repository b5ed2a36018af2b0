/*
 * Checks ViewUtil's dp height setter and MpsUtils' width count for print text, in which a Chinese
 * character counts as two.
 */
package com.syvolio.core.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ViewCalcTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void viewHeightIsGivenInDp() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        ViewUtil.setViewHeight(view, 250);
        assertEquals(500, view.getLayoutParams().height);
    }

    @Test
    public void printTextIsCutToTheLineWidthCountingChineseTwice() {
        assertEquals(6, MpsUtils.Companion.getChineseLength("羊毛A1"));
        // 羊毛A1 counts 2 + 2 + 1 + 1 = 6. With width 7, 羊毛大 uses 6 and one more Chinese character
        // would make 8, so the cut falls there. AB羊 fills a width of 4 exactly.
        assertEquals("羊毛大", MpsUtils.Companion.stringChineseFormat("羊毛大衣ABC", 7));
        assertEquals("AB羊", MpsUtils.Companion.stringChineseFormat("AB羊毛", 4));
    }
}
