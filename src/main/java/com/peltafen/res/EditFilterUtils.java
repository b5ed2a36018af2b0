/*
 * Factories for Android InputFilter instances plus string checks used by them. Each filter
 * inspects the text being inserted and returns "" to drop the whole insertion or null to accept it
 * unchanged, so one bad character rejects the entire pasted chunk. The email filter combines a
 * special-character regex with isContainChinese; the other filters stand alone and can be stacked
 * on one EditText through setFilters.
 */
package com.peltafen.res;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文件描述：EditFilter
 */
public class EditFilterUtils {

    /**
     * Compiled once and shared by every filter returned from setEmojiInputFilter.
     */
    public static Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    /**
     * Email 过滤,过滤以下特除符号
     *
     * @return
     */
    public static InputFilter setEmailInputSpeChats() {

        // The quote check runs first, so a lone " or ' is dropped even though the regex below also
        // lists '.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                if (!TextUtils.isEmpty(source)) {
                    SpannableString spannableString = new SpannableString(source);
                    if (spannableString.getSpans(0, spannableString.length(), Object.class) != null) {
                        if (source.toString().equals("\"") || source.toString().equals("'")) {
                            return "";
                        } else {
                            // The pattern is compiled on every keystroke; any match anywhere in
                            // the inserted text drops the whole insertion.
                            String regEx = "[`~!#$%^&*()+=|{}':;',\\[\\]<>/?~！#￥%……&*（）+|{}【】‘；：”“’。，、？`''<>/”“’ ]";
                            Pattern pattern = Pattern.compile(regEx);
                            Matcher matcher = pattern.matcher(source.toString());
                            if (matcher.find()) {
                                return "";
                            }
                            // Text that passes the symbol check is still dropped if any character
                            // falls in the Chinese range tested by isContainChinese.
                            if (EditFilterUtils.isContainChinese(source.toString())) {
                                return "";
                            } else {
                                return null;
                            }
                        }
                    }
                }
                return null;
            }
        };
        return inputFilter;
    }

    /**
     * 监听EditText输入限制字符(限制输入 _￠￢￡¤|§《》`€ 等非法字符)
     */
    public static InputFilter setEditTextInhibitInputSpeChats() {
        // Same structure as the email filter, with a larger symbol set that also drops newlines,
        // underscores and @; Chinese characters are accepted here.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                if (!TextUtils.isEmpty(source)) {
                    SpannableString spannableString = new SpannableString(source);
                    if (spannableString.getSpans(0, spannableString.length(), Object.class) != null) {
                        if (source.toString().equals("\"") || source.toString().equals("'")) {
                            return "";
                        } else {
                            String regEx = "[_￠￢￡¤|§《》`€~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？`''<>/”“’ ¥《》…\n]";
                            Pattern pattern = Pattern.compile(regEx);
                            Matcher matcher = pattern.matcher(source.toString());
                            if (matcher.find()) {
                                return "";
                            } else {
                                return null;
                            }
                        }
                    }
                }
                return null;
            }
        };
        return inputFilter;
    }

    public static InputFilter setEmojiInputFilter(){
        return (source, start, end, dest, dstart, dend) -> {
            // Matches against the whole source rather than start..end, so any match in the
            // inserted text rejects all of it.
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()){
                return "";
            }
            return null;
        };
    }

    /**
     * 限制输入数字
     *
     * @return
     */
    public static InputFilter setNumberInputFilter() {

        // Description of setNumberInputFilter's inserted-text check.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                if (!TextUtils.isEmpty(source)) {
                    SpannableString spannableString = new SpannableString(source);
                    // Drops the insertion only when the inserted text is a contiguous run of
                    // "0123456789", e.g. "5" or "345" are dropped while "35" or "a" are accepted.
                    if (spannableString.getSpans(0, spannableString.length(), Object.class) != null && "0123456789".contains(source.toString())) {
                        return "";
                    }
                }
                return null;
            }
        };
        return inputFilter;
    }

    /**
     * 限制输入数字跟/-# *
     *
     * @return
     */
    public static InputFilter setPhoneInputFilter() {

        // Description of setPhoneInputFilter's per-character check.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                if (!TextUtils.isEmpty(source)) {
                    // Checks only the inserted range; pasting "12a" drops all three characters,
                    // while "12-3" passes.
                    for (int i = start; i < end; i++) {
                        if (!"0123456789/-#*".contains(String.valueOf(source.charAt(i)))) {
                            return "";
                        }
                    }
                }
                return null;
            }
        };
        return inputFilter;
    }

    /**
     * 是否是中文
     */
    public static boolean isContainChinese(String str) {

        // Concatenation turns null into the text "null", so null input returns false instead of
        // throwing.
        str = "" + str;
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // Tests each UTF-16 char against a fixed code point range; characters outside that
            // range are not detected.
            if (c[i] >= 0x4E00 && c[i] <= 0x9FA5) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否包含字母
     */
    public static boolean isContainLetter(String str) {

        // Throws on null, unlike the other checks, since matches is called directly.
        return str.matches(".*[a-zA-Z].*");
    }

    /**
     * 输入的字符串是否只包含数字
     *
     * @param input
     * @return
     */
    public static boolean isOnlyContainNumber(String input) {

        // Null becomes "null" and returns false; an empty string has no characters to reject and
        // returns true.
        input = "" + input;
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (!(c[i] >= '0' && c[i] <= '9')) {
                return false;
            }
        }
        return true;
    }
}
