package com.driver.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String formatTimeForYmd(long time) {
        return format(time, "yyyy-MM-dd");
    }

    public static String formatYmdTimeEnFormat(long time) {
        if (time <= 0) {
            return "";
        }
        return format(time, "yyyy-MM-dd");
    }

    public static String formatTimeForChineseFromLong(long time) {
        return format(time, "yyyy年MM月dd日");
    }

    public static String formatTimeForYmdhms(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatMdhmTimeFormat2(long time) {
        return format(time, "MM月dd日 HH:mm");
    }

    public static String formatTimeMCDC(long time) {
        return format(time, "M月d日");
    }

    /**
     * 今天显示时间，昨天显示“昨天”，今年显示月日，否则显示年月日
     */
    public static String formatTimeForDayOrTime(long time) {
        int days = daysAgo(time);
        if (days == 0) {
            return format(time, "HH:mm");
        } else if (days == 1) {
            return "昨天";
        } else if (isThisYear(time)) {
            return format(time, "MM-dd");
        }
        return format(time, "yyyy-MM-dd");
    }

    public static String formatTimeForChat(long time) {
        int days = daysAgo(time);
        if (days == 0) {
            return format(time, "HH:mm");
        } else if (days == 1) {
            return "昨天 " + format(time, "HH:mm");
        } else if (isThisYear(time)) {
            return format(time, "MM-dd HH:mm");
        }
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 距 expireTime 的剩余时间
     */
    public static String getLeftTimeTwo(long expireTime) {
        long left = Math.max(0, expireTime - System.currentTimeMillis()) / 60000;
        long days = left / (24 * 60);
        long hours = left % (24 * 60) / 60;
        long minutes = left % 60;
        if (days > 0) {
            return days + "天" + hours + "小时";
        } else if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        }
        return minutes + "分钟";
    }

    private static int daysAgo(long time) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (time >= today.getTimeInMillis()) {
            return 0;
        }
        return (int) ((today.getTimeInMillis() - time) / (24 * 3600 * 1000L)) + 1;
    }

    private static boolean isThisYear(long time) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) == year;
    }
}
