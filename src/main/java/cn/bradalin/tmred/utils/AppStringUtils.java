/*
 * Thin static helpers: isEmpty is computed here, while isBlank and truncate hand off to Utils and
 * FormatUtils.
 */
package cn.bradalin.tmred.utils;

/**
 * String checks. isEmpty is true for null and ""; isBlank also for white space and the text
 * "null", as Utils.isBlank.
 */
public class AppStringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    public static boolean isBlank(String value) {
        return Utils.isBlank(value);
    }

    /** The first length characters, with "..." when text was cut; no text stays none. */
    public static String truncate(String text, int length) {
        return text == null ? null : FormatUtils.truncate(text, length);
    }

    /**
     * A name the watch can show, such as a contact's role ("爸爸", "Mom2"): only Chinese characters,
     * letters and digits, at least one.
     */
    public static boolean isValidName(String name) {
        // matches requires the whole string to fit, so "Mom 2" fails on the space and "" fails the
        // +. The range 4E00-9FA5 is the common CJK ideograph block.
        return name != null && name.matches("[\\u4E00-\\u9FA5A-Za-z0-9]+");
    }
}
