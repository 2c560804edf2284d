/*
 * Appends key=value pairs joined by & to base, in the map's iteration order. Only values are
 * URL-encoded, and a null value becomes empty. base must already end with its separator: for
 * example, base "p?" with a="x y" in UTF-8 gives "p?a=x+y".
 */
package com.pelderex.gislab.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * description: 拼接带参数的url，参数值按指定编码进行url编码
 */
public class UrlEncode {
    public static String urlEncode(String base, Map<String, String> params, String enc)
            throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(base);
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(entry.getKey()).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), enc));
        }
        return sb.toString();
    }
}
