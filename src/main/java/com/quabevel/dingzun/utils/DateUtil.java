package com.quabevel.dingzun.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The server sends ISO-8601 UTC times such as 2017-05-01T08:30:00.000Z; they are shown in the
 * device's time zone.
 */
public class DateUtil {

    private static final String TZ_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * 2017-05-01T08:30:00.000Z gives "2017-05-01" (in the device's time zone); "" when it can't be
     * read.
     */
    public static String getDateStringFromTZ(String tz) {
        return format(tz, "yyyy-MM-dd");
    }

    /**
     * Month and day only, e.g. "05-01".
     */
    public static String getDateStringFromTZ2MD(String tz) {
        return format(tz, "MM-dd");
    }

    private static String format(String tz, String pattern) {
        SimpleDateFormat utc = new SimpleDateFormat(TZ_PATTERN, Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = utc.parse(tz);
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 3900 gives "1小时5分钟", 300 gives "5分钟", 3600 gives "1小时"; under a minute gives "".
     */
    public static String secondToHourMinute(int seconds) {
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        if (hour > 0) {
            sb.append(hour).append("小时");
        }
        if (minute > 0) {
            sb.append(minute).append("分钟");
        }
        return sb.toString();
    }
}
