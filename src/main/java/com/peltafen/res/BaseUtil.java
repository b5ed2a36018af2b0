/*
 * Edits an Editable holding a decimal number in place: it drops a leading dot, caps the integer
 * part at number digits (one more when the text starts with a sign) and keeps at most two
 * decimals.
 */
package com.peltafen.res;

import android.text.Editable;

public class BaseUtil {

    /**
     * @param editText
     * @param number    整数最大位数
     */
    public static void checkInputValue(Editable editText, int number) {
        String editStr = editText.toString();//编辑框的内容
        if (editStr.startsWith(".")) {//如果输入框中的内容以.开头，则删除第一个字符
            editText.delete(0, 1);
            editStr = editText.toString();//再重新获取一下值
        }
        //*****************判断整数部分的输入是否是大于number位「1234567890」*****************//
        //如果是以.，+，-，开头的，则整数部分可多输入一位（符号位）
        if (editStr.startsWith(".") || editStr.startsWith("+") || editStr.startsWith("-")) {
            // Example: with number=3, "-1234" has an integer part of length 5, which is more than
            // 4, so delete(4,5) leaves "-123". Each call removes at most one character here.
            if (editStr.split("\\.")[0].length() > number + 1) {
                editText.delete(number + 1, number + 2);
            }
        } else {
            if (editStr.split("\\.")[0].length() > number) {//大于number位的操作，与上面一样。
                editText.delete(number, number + 1);
            }
        }

        //删除.后面的字符，使只能是两位小数
        editStr = editText.toString();//再重新获取一下值
        int index = editStr.indexOf(".");//获取小数在字符串的位置，否则返回-1
        if (index > 0) {//表示存在小数
            // Example: "1.234" has index 1 and three decimals, so delete(4,5) leaves "1.23".
            // Because the test is index > 0, a text that starts with a dot is skipped.
            if ((editStr.length() - index - 1) > 2) {//如果存在小数，判断小数的位数，大于两位，则进行删除
                editText.delete(index + 3, index + 4);
            }
        }
    }
}
