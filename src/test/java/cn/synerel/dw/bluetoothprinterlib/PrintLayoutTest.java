/*
 * Checks how RowTool lays out receipt columns, with wide characters taking two cells, and the
 * bytes escCommand builds for several copies.
 */
package cn.synerel.dw.bluetoothprinterlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.synerel.dw.bluetoothprinterlib.velocity.RowTool;

@RunWith(RobolectricTestRunner.class)
public class PrintLayoutTest {

    @Test
    public void fullWidthTextWrapsWithinColumnAndRightColumnKeepsItsWidth() {
        // 汉字占两格：8 格的列放 4 个字，余下折行；右列右对齐，空行补足列宽
        String row = new RowTool().format("\n", "商品名称很长", "8", "0", "left", "12", "4", "0", "right");
        assertEquals("商品名称  12\n很长        \n", row);
    }

    @Test
    public void aColumnsRightMarginNarrowsItsTextButNotItsWidth() {
        // 6 格的列留白 2 格：只放 2 个汉字，居中；右列宽 2 格
        String row = new RowTool().format("\n", "一二三", "6", "2", "center", "9", "2", "0", "right");
        assertEquals("一二   9\n 三     \n", row);
    }

    @Test
    public void escCommandRepeatsTextFeedAndCutForEachCopy() {
        byte[] cmd = BluetoothPrintManager.escCommand("A", 2);
        byte[] copy = {'A', 0x1B, 'd', 2, 0x1D, 'V', 66, 20};
        // Two leading bytes once, then the 8-byte block per copy: 2 + 2 × 8 = 18 bytes.
        byte[] expected = new byte[2 + 2 * copy.length];
        expected[0] = 0x1B;
        expected[1] = '@';
        System.arraycopy(copy, 0, expected, 2, copy.length);
        System.arraycopy(copy, 0, expected, 2 + copy.length, copy.length);
        assertArrayEquals(expected, cmd);
    }
}
