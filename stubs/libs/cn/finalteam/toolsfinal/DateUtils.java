/* Small working replacement of the toolsfinal library (not served here): only what this app calls. */
package cn.finalteam.toolsfinal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Server times are "yyyy-MM-dd HH:mm:ss"; text that does not parse is returned as it is. */
public class DateUtils {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** 刚刚 / n分钟前 / n小时前 (today) / 昨天 / MM-dd (this year) / yyyy-MM-dd. */
    public static CharSequence getTimeInterval(String time) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000L;
        int days = daysAgo(date);
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (days == 0) {
            return minutes / 60 + "小时前";
        } else if (days == 1) {
            return "昨天";
        }
        return format(date, isThisYear(date) ? "MM-dd" : "yyyy-MM-dd");
    }

    /** HH:mm (today) / 昨天 HH:mm / MM-dd HH:mm (this year) / yyyy-MM-dd HH:mm. */
    public static CharSequence getNewChatTime(String time) {
        Date date = parse(time);
        if (date == null) {
            return time;
        }
        int days = daysAgo(date);
        if (days == 0) {
            return format(date, "HH:mm");
        } else if (days == 1) {
            return "昨天 " + format(date, "HH:mm");
        }
        return format(date, isThisYear(date) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm");
    }

    /** Minutes from earlierTime to time; Long.MAX_VALUE when either does not parse. */
    public static long getIntervalMinutes(String time, String earlierTime) {
        Date date = parse(time);
        Date earlier = parse(earlierTime);
        if (date == null || earlier == null) {
            return Long.MAX_VALUE;
        }
        return (date.getTime() - earlier.getTime()) / 60000L;
    }

    private static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** Calendar days between the date and today (0 = today, 1 = yesterday). */
    private static int daysAgo(Date date) {
        Calendar day = startOfDay(date.getTime());
        Calendar today = startOfDay(System.currentTimeMillis());
        int days = 0;
        while (day.before(today) && days < 2) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return day.after(today) ? -1 : days;
    }

    private static Calendar startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static boolean isThisYear(Date date) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTime(date);
        return c.get(Calendar.YEAR) == year;
    }
}
