/*
 * String checks and parsing: a null-or-empty test, 18-character ID validation by weighted
 * checksum, and URL query parsing. Two further lookups delegate to other classes.
 */
package com.driver.util;

import com.prilavia.manager.model.AgeLabelEnum;
import com.prilavia.manager.utils.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class StringUtil {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    public static boolean isNullOrEmpty(String s) {
        // The literal text "null" also counts as empty.
        return s == null || s.length() == 0 || "null".equals(s);
    }

    /**
     * 18 位身份证号校验（含校验位）
     */
    public static boolean IsCardID(String id) {
        // The shape is checked first: 17 digits, then a digit, X or x. Anything else, including
        // null, fails before the sum is computed.
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The weighted sum mod 11 indexes ID_CHECK_CODES. For example, a sum of 200 gives 2, so
        // the last character must be X, matched case-insensitively.
        return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    public static String checkPayState(String payment) {
        return TypeUtil.checkPayState(payment);
    }

    public static String getAgeLabel(int ageLabel) {
        return AgeLabelEnum.getName(ageLabel);
    }

    public static Map<String, String> readParamsFromUrl(String url) {
        Map<String, String> params = new HashMap<>();
        int index = url.indexOf('?');
        // A URL with no '?' gives an empty map; a null url throws.
        if (index < 0) {
            return params;
        }
        for (String pair : url.substring(index + 1).split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty key are skipped, and a repeated key keeps its
            // last value. For page?id=7&name=a%20b the map is {id=7, name=a b}.
            if (eq > 0) {
                try {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params;
    }
}
