/*
 * Checks Validator's rules for mobile numbers, passwords and emoji; each rule answers false for
 * null.
 */
package com.peltafen.utils.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidatorTest {
    private final Validator v = Validator.INSTANCE;

    @Test
    public void mobileIsElevenDigitsStartingWith13To19() {
        assertTrue(v.isMobile("13812345678"));
        assertTrue(v.isMobile("19912345678"));
        // A second digit of 2 fails, ten or twelve digits fail, and a leading space is not
        // trimmed.
        assertFalse(v.isMobile("12812345678"));
        assertFalse(v.isMobile("1381234567"));
        assertFalse(v.isMobile("138123456789"));
        assertFalse(v.isMobile(" 13812345678"));
        assertFalse(v.isMobile(null));
    }

    @Test
    public void passwordIsSixToSixteenLettersAndDigitsMixed() {
        assertTrue(v.isPassword("abc123"));
        assertTrue(v.isPassword("A1f7C8v4E5h8X5n1"));
        // Letters and digits must both appear. All digits, all letters, four characters, seventeen
        // characters and a symbol all fail.
        assertFalse(v.isPassword("123456"));
        assertFalse(v.isPassword("abcdef"));
        assertFalse(v.isPassword("ab12"));
        assertFalse(v.isPassword("A1h9L7t3R9p5K3q5l"));
        assertFalse(v.isPassword("abc123!"));
        assertFalse(v.isPassword(null));
    }

    @Test
    public void emojiIsFoundButChineseIsNot() {
        assertTrue(v.containsEmoji("备注\uD83D\uDE00"));
        // A single character outside the surrogate range can count as emoji.
        assertTrue(v.containsEmoji("好\u2764"));
        assertFalse(v.containsEmoji("普通备注abc123，。"));
        // A surrogate pair alone is not enough: this CJK Extension B ideograph is not reported.
        assertFalse(v.containsEmoji("\uD842\uDFB7"));   // 𠮷（CJK 扩展 B）
        assertFalse(v.containsEmoji(null));
    }
}
