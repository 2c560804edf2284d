/*
 * Scans the string once, replacing each backslash-u escape that is followed by four hex digits
 * with that UTF-16 char, and copies everything else unchanged.
 */
package com.pelderex.gislab.util;

/**
 * description: 把服务器返回结果中的 "\" "u" 加四位十六进制 转义还原为字符（如中文）
 */
public class StringConvert {
    public static String convertString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            // The check i + 5 < length ensures all six characters of an escape exist. For a
            // backslash, u and 0041, the four digits parse to 65, which is appended as 'A'.
            if (c == '\\' && i + 5 < s.length() && s.charAt(i + 1) == 'u') {
                try {
                    sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    //不是合法的转义，原样保留
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }
}
