/*
 * Formats a date with one of seven fixed patterns chosen by index, in the US locale so digits and
 * separators do not depend on the device locale; a null date means now.
 */
package com.elnolia.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化。所有格式都按从大到小的顺序排列，同一格式的结果可按文本排序。
 */
public class DateTool {

    private static final String[] PATTERNS = {
            "yyyy",                  // 0
            "yyyy-MM",               // 1
            "yyyy-MM-dd",            // 2
            "yyyy-MM-dd HH",         // 3
            "yyyy-MM-dd HH:mm",      // 4
            "yyyy-MM-dd HH:mm:ss",   // 5
            "yyyy-MM-dd HH:mm:ss.SSS" // 6
    };

    /**
     * @param style 格式序号，5 为 "yyyy-MM-dd HH:mm:ss"；超出范围按 5 处理
     */
    public static String getStringDateFormat(Date date, int style) {
        // Out-of-range styles such as -1 or 7 fall back to index 5. A new SimpleDateFormat is
        // built per call, so no formatter instance is shared between threads.
        String pattern = style >= 0 && style < PATTERNS.length ? PATTERNS[style] : PATTERNS[5];
        return new SimpleDateFormat(pattern, Locale.US).format(date == null ? new Date() : date);
    }
}
