/*
 * Validates 18-character ID numbers by their format and check character. It also masks strings by
 * keeping a prefix and a suffix and replacing the middle with stars; all three masking helpers go
 * through mask.
 */
package com.valredor.yundihealth.activity.utils;

import java.util.regex.Pattern;

/**
 * 身份证校验与姓名、证件号、银行卡号的脱敏显示
 */
public class RegexUtils {

    private static final Pattern ID_CARD_18 = Pattern.compile("^\\d{17}[0-9Xx]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 18 位身份证号：格式与校验码都要正确
     */
    public static boolean checkIdCard(String idCard) {
        // The trimmed input must be 17 digits followed by a digit or X/x; anything else fails
        // before the checksum is computed.
        if (idCard == null || !ID_CARD_18.matcher(idCard.trim()).matches()) {
            return false;
        }
        String id = idCard.trim().toUpperCase();
        int sum = 0;
        // Weighted sum of the first 17 digits. The sum mod 11 indexes ID_CHECK_CODES, so a
        // remainder of 2 expects 'X'; this is why the input was upper-cased.
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES[sum % 11] == id.charAt(17);
    }

    private static String mask(String value, int keepStart, int keepEnd) {
        if (value == null) {
            return "";
        }
        // A value too short to hide anything is returned unchanged; for example a 7-character
        // string with 3 + 4 kept.
        if (value.length() <= keepStart + keepEnd) {
            return value;
        }
        StringBuilder builder = new StringBuilder(value.substring(0, keepStart));
        // mask("13812345678", 3, 4) keeps "138" and "5678" and stars the 4 middle characters,
        // giving "138****5678".
        for (int i = keepStart; i < value.length() - keepEnd; i++) {
            builder.append('*');
        }
        builder.append(value.substring(value.length() - keepEnd));
        return builder.toString();
    }

    /** 姓名只显示最后一个字 */
    public static String nameHide(String name) {
        if (name == null || name.length() <= 1) {
            return name == null ? "" : name;
        }
        return mask(name, 0, 1);
    }

    /** 证件号显示前 3 位和后 4 位 */
    public static String idHide(String id) {
        return mask(id, 3, 4);
    }

    /** 银行卡号显示前 4 位和后 4 位 */
    public static String cardHide(String card) {
        return mask(card, 4, 4);
    }
}
