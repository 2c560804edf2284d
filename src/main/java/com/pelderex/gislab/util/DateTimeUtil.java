/*
 * Formats and parses dates with a new SimpleDateFormat for each call, using the default locale and
 * time zone. Parsing returns null instead of throwing when the text is null or doesn't match the
 * format.
 */
package com.pelderex.gislab.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * description: 日期时间格式化
 */
public class DateTimeUtil {
    public static String getDateByFormat(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    public static String getDateNowByFormat(String format) {
        return getDateByFormat(new Date(), format);
    }

    /** 按格式解析，解析失败返回null */
    public static Date tryParseFormat(String text, String format) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(format).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
