/*
 * Static helpers that turn millisecond counts into clock strings, parse date strings of a few
 * fixed patterns into epoch milliseconds, format the current time, and describe how long ago a
 * timestamp was. Each method builds its own SimpleDateFormat or Calendar per call, so no formatter
 * is shared between calls or threads. getTimeHM, getTimeMS and getTimeHMS cut fixed substrings out
 * of getTimeHMSMs. When a string does not parse, dateToStamp, dateNewToStamp, dateAllToStamp and
 * isDateOneBigger print the stack trace and return 0 or false instead of throwing. Patterns
 * without a zone field are read and written in the JVM's default time zone.
 */
package com.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.xutils.common.util.LogUtil;

public class TimeUtils {

    /**
     * Keeps the first five characters of getTimeHMSMs, so 3723456 ms gives 01:02. This method and
     * the two below assume each field is two characters wide.
     */
    public static String getTimeHM(long time) {
        String mTime = getTimeHMSMs(time).substring(0, 5);
        return mTime;
    }

    /**
     * Characters 3 to 7 are the minutes and seconds, so 3723456 ms gives 02:03.
     */
    public static String getTimeMS(long time) {
        String mTime = getTimeHMSMs(time).substring(3, 8);
        return mTime;
    }

    /**
     * Drops the dot and the hundredths, so 3723456 ms gives 01:02:03.
     */
    public static String getTimeHMS(long time) {
        String mTime = getTimeHMSMs(time).substring(0, 8);
        return mTime;
    }

    public static String getTimeHMSMs(long time) {
        long totalSeconds;
        long timeHours;
        long timeMinutes;
        long timeSeconds;
        String timeMS;
        String mTime;
        // Negative input gives the fixed zero string.
        if (time < 0) {
            mTime = "00:00:00.00";
        } else {
            totalSeconds = time / 1000;
            // Hours wrap at 24, so 25 hours reads as 01.
            timeHours = totalSeconds / 60 / 60 % 24;
            timeMinutes = totalSeconds / 60 % 60;
            timeSeconds = totalSeconds % 60;
            timeMS = (time % 1000) + "";
            // The hundredths are the remainder's first two digits when written with three: a
            // one-digit remainder gives 00, a two-digit one 0 and its first digit (45 gives 04), and
            // a three-digit one keeps only its first two digits.
            switch (timeMS.length()) {
                case 1:
                    timeMS = "00";
                    break;
                case 2:
                    timeMS = "0" + timeMS.charAt(0);
                    break;
                case 3:
                    timeMS = timeMS.substring(0, 2);
                    break;
            }
            // Worked case: 3723456 ms gives 3723 s, which is 1 h, 2 min and 3 s with a remainder
            // of 456, so the result is 01:02:03.45.
            mTime = BaseUtils.getTwoBit((int) timeHours) + ":" + BaseUtils.getTwoBit((int) timeMinutes) + ":" + BaseUtils.getTwoBit((int) timeSeconds) + "." + timeMS;
        }
        return mTime;
    }

    /**
     * 判断当前系统时间是否在指定时间的范围内
     *
     * @param startTime 开始时间，如 03:15:23
     * @param endTime   结束时间，如 13:16:23
     * @return 当前系统时间在指定时间的范围内返回true，否则返回false
     */
    public static boolean isBetweenTime(String startTime, String endTime) {
        Calendar now = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        boolean result = false;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // This is today's date prefix. Calendar months are zero-based, hence the +1. Both bounds
        // are parsed on today's date, so only their clock parts matter.
        String nowTime = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-"
                + now.get(Calendar.DAY_OF_MONTH) + " ";
        // If a bound does not parse, its Calendar keeps the time it was created with.
        try {
            start.setTime(dateFormat.parse(nowTime + startTime));
            end.setTime(dateFormat.parse(nowTime + endTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtil.e("Time Now：" + now.toString());
        LogUtil.e("Time Start：" + start.toString());
        LogUtil.e("Time End：" + end.toString());
        // compareTo gives the sign of the difference. A start after the end means the window
        // crosses midnight: 22:00:00 to 06:00:00 matches 23:00 and 05:00 but not 12:00.
        int type = start.compareTo(end);
        int type1 = now.compareTo(start);
        int type2 = now.compareTo(end);
        if (type > 0) {
            LogUtil.e("Time Type：不同天");
            if (type2 < 0) {
                result = true;
            } else if (type1 > 0) {
                result = true;
            }
        } else if (type < 0) {
            LogUtil.e("Time Type：同一天");
            if (type1 > 0 && type2 < 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 小时转为天
     */
    public static int HoursToDay(int hours) {
        // Counts whole days only above 24, so 50 gives 2 while 24 gives 0.
        if (hours > 24) {
            return hours / 24;
        } else {
            return 0;
        }
    }

    /**
     * 小时转为小时
     */
    public static int HoursToHour(int hours) {
        // Pairs with HoursToDay: 50 gives 2, but 24 stays 24 because the remainder is taken only
        // above 24.
        if (hours > 24) {
            return hours % 24;
        } else {
            return hours;
        }
    }

    /**
     * 返回当前日期yyyy-MM-dd HH:mm:ss
     *
     * @return 当前日期
     */
    public static String getNowTime() {
        // A new formatter per call, since SimpleDateFormat keeps mutable state while formatting.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String date = formatter.format(curDate);
        return date;
    }

    /**
     * 返回当前日期yyyy-MM-dd
     *
     * @return 当前日期
     */
    public static String getNowDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        String date = formatter.format(curDate);
        return date;
    }

    /**
     * Gives the same day as getNowDate but without separators, in the form yyyyMMdd.
     */
    public static String getNowDateEng() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date curDate = new Date(System.currentTimeMillis());
        String date = formatter.format(curDate);
        return date;
    }

    public static String getNowYear() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
        Date curDate = new Date(System.currentTimeMillis());
        String date = formatter.format(curDate);
        return date;
    }
    /**
     * 获取日期时间方法
     */
    public static String getTimeString() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");//设置日期格式
        return df.format(Calendar.getInstance().getTime());
    }


    /**
     * 日期转时间戳
     */
    public static long dateToStamp(String time) {
        // Reads the string in the default time zone. A date-only string does not match and yields
        // 0.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            // A string that does not parse gives 0, as in dateAllToStamp.
            return 0L;
        }

        long ts = date.getTime();
        return ts;
    }

    /**
     * 获取时间
     */
    public static long dateAllToStamp(String time) {

        // A T separator selects the form with a zone suffix after the seconds; anything else goes
        // to dateToStamp. A null time throws from contains.
        if (time.contains("T")) {
            SimpleDateFormat oldFmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:sszzz");
            Date date = null;
            try {
                date = oldFmt.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (null != date) {
                return date.getTime();
            } else {
                return 0L;
            }
        } else {
            return dateToStamp(time);
        }

    }


    /**
     * 将时间戳转为距今的时间描述
     *
     * @param time 时间戳
     */
    public static String getTimeShortString(long time) {
        long now = System.currentTimeMillis();
        // Elapsed time since the timestamp. A timestamp in the future gives a negative count and
        // stays 刚刚.
        long ms = now - time;
        long m = ms / 1000;
        String timeStr = "刚刚";
        if (m > 0) {
            // Up to and including 60 s stays 刚刚. Each bucket uses floor division, so 7200 s gives
            // 2小时前, and 100 days gives 3月前 because a month is counted as 30 days.
            if (m > 1 * 60 && m < 1 * 60 * 60) {
                m = m / 60;
                timeStr = m + "分钟前";
            } else if (m >= 1 * 60 * 60 && m < 24 * 60 * 60) {
                m = m / 60 / 60;
                timeStr = m + "小时前";
            } else if (m >= 24 * 60 * 60 && m < 30 * 24 * 60 * 60) {
                m = m / 24 / 60 / 60;
                timeStr = m + "天前";
            } else if (m >= 30 * 24 * 60 * 60 && m < 365 * 24 * 60 * 60) {
                m = m / 30 / 24 / 60 / 60;
                timeStr = m + "月前";
            } else if (m >= 365 * 24 * 60 * 60) {
                m = m / 365 / 24 / 60 / 60;
                timeStr = m + "年前";
            }
        }
        return timeStr;
    }


    /**
     * 日期转时间戳
     */
    public static long dateNewToStamp(String time) {
        // With a date-only pattern, the result is local midnight of that day.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            // A string that does not parse gives 0, as in dateAllToStamp.
            return 0L;
        }

        long birthDay = date.getTime();
        return birthDay;
    }

    /*
     * 将时间戳转换为时间
     */
    public static String times(String s) {
        //s是时间戳
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
        //例如：cc_time=1291778220
        long lcc_time = Long.valueOf(s);
        // The string is in seconds and must fit in an int, or parseInt throws
        // NumberFormatException. Multiplying by 1000L makes the product a long, so the millisecond
        // value does not overflow.
        int cc_time = Integer.parseInt(s);
        String re_StrTime = sdf.format(new Date(cc_time * 1000L));
        return re_StrTime;
    }

    /**
     * 时间戳转为时间
     *
     * @param s 毫秒时间戳
     */
    public static String times(long s) {
        // Unlike the String overload, this one takes milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String re_StrTime = sdf.format(new Date(s));
        return re_StrTime;
    }


    /**
     * 时间戳转为时间
     *
     * @param s 毫秒时间戳
     */
    public static String timesToDate(long s) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String re_StrTime = sdf.format(new Date(s));
        return re_StrTime;
    }

    /**
     * 获取前几个小时的时间
     *
     * @param hour 小时数
     */
    public static String getLongTime(int hour) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so an hour below 0 rolls back into earlier days. At
        // 03:xx with hour 10 the field becomes -7, which reads as 17:xx the day before.
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) - hour);
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");//设置日期格式
        return df.format(calendar.getTime());
    }

    /**
     * 比较两个时间大小
     */
    public static boolean isDateOneBigger(String str1, String str2) {
        boolean isBigger = false;
        // Both strings must match the pattern that getTimeString and getLongTime produce. Equal
        // times give false.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = simpleDateFormat.parse(str1);
            date2 = simpleDateFormat.parse(str2);
        } catch (ParseException e) {
            e.printStackTrace();
            // A string that does not parse gives false.
            return false;
        }
        if (date1.getTime() > date2.getTime()) {
            isBigger = true;
        } else if (date1.getTime() < date2.getTime()) {
            isBigger = false;
        }
        return isBigger;
    }

    public static String getAPMTime(String time) {
        LogUtil.e("hour==" + time.substring(11, 13));
        LogUtil.e("min==" + time.substring(14, 16));
        String str = "";
        // Reads the hour and minute at fixed offsets, as laid out by yyyy-MM-dd HH:mm:ss. A
        // shorter string throws StringIndexOutOfBoundsException.
        int hour = Integer.parseInt(time.substring(11, 13));
        int min = Integer.parseInt(time.substring(14, 16));
        // The hour stays on the 24-hour clock and 12 counts as 上午, so 15:05 gives 下午 15:05 and
        // 12:30 gives 上午 12:30.
        if (hour > 12) {
            str = "下午" + " " + hour + ":" + BaseUtils.getTwoBit(min);
        } else {
            str = "上午" + " " + hour + ":" + BaseUtils.getTwoBit(min);
        }

        return str;
    }

    /**
     * 获取指定月份最后一天的日期
     *
     * @param year
     * @param month
     * @return
     */
    public static String getLastMonthTime(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // Set the year
        calendar.set(Calendar.YEAR, year);
        // Set the month
        calendar.set(Calendar.MONTH, month - 1);
        // Set the date as the first day of the month
        calendar.set(Calendar.DATE, 1);
        // Day 1 is set first so that a current day past the target month's length cannot roll the
        // month forward before getActualMaximum reads it. The month argument is 1-based, so month
        // 2 gives the 28th or 29th.
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        // The pattern ends in a space, so the result does too.
        return new SimpleDateFormat("yyyy-MM-dd ").format(calendar.getTime());

    }

    /**
     * @param time 秒数    例如：5400
     * @return 转为时分秒   例如：01:30:00  上面的结果 显示1小时30分00秒
     */
    public static String getShortTimeStr(String time) {
        String ShortTimeStr = null;
        String result_hour = null;
        String result_minute = null;
        String result_second = null;
        // Null or empty input gives 时长未知. A non-numeric string makes Long.valueOf throw
        // NumberFormatException.
        if (null != time && time.length() > 0) {
            long longTime = Long.valueOf(time);

            int hour = 0;
            int minute = 0;
            int second = 0;
            hour = (int) (longTime / 3600);
            minute = (int) ((longTime % 3600) / 60);
            second = (int) (longTime % 60);
            result_hour = frontCompWithZore(hour, 2);
            result_minute = frontCompWithZore(minute, 2);
            result_second = frontCompWithZore(second, 2);

            // Zero hours drops the hour field, so 125 gives 02:05 while 5400 gives 01:30:00.
            if (result_hour.endsWith("00")) {
                ShortTimeStr = result_minute + ":" + result_second;
            } else {
                ShortTimeStr = result_hour + ":" + result_minute + ":" + result_second;
            }

        } else {
            ShortTimeStr = "时长未知";
        }
        return ShortTimeStr;

    }

    /**
     * Builds a pattern such as %02d, so 5 gives 05. Wider values are not cut, so 123 stays 123.
     */
    public static String frontCompWithZore(int sourceDate, int formatLength) {
        /*
         * 0 指前面补充零
         * formatLength 字符总长度为 formatLength
         * d 代表十进制整数。
         */
        String newString = String.format("%0" + formatLength + "d", sourceDate);
        return newString;
    }

    /**
     * 秒数转小时
     *
     * @param timeSeconds 秒数
     */
    public static String timeConversion(int timeSeconds) {
        // temp holds the seconds left after whole hours.
        int temp = timeSeconds % 3600;
        // The hour field appears only above 3600, so exactly 3600 falls to the else branch and
        // gives 60:00. Worked case: 3725 gives h 1 and temp 125, so m 2 and s 5, giving 01:02:05.
        if (timeSeconds > 3600) {
            int h = timeSeconds / 3600;
            int m = 0;
            int s = temp;
            // When temp is under 60, m stays 0 and s keeps temp.
            if (temp != 0) {
                //小时后剩余秒数
                if (temp >= 60) {
                    // 不足一小时，取分钟
                    m = temp / 60;
                    //把小时后剩余秒数 取分钟后  取秒
                    s = temp % 60;
                    //再取余   若余数为0  则秒为 0
                    if (s == 0) {
                        s = 0;
                    }
                }

            }
            return (h < 10 ? ("0" + h) : h) + ":" + (m < 10 ? ("0" + m) : m) + ":" + (s < 10 ? ("0" + s) : s);
        } else {
            int m = timeSeconds / 60;
            int s = timeSeconds % 60;

            if (s == 0) {
                s = 0;
            }
            // 分钟下含有秒
            return (m < 10 ? ("0" + m) : m) + ":" + (s < 10 ? ("0" + s) : s);
        }

    }


    /**
     * 把天数和小时数转化成小时数
     *
     * @param day  天数
     * @param hour 小时数
     * @return 总小时数
     */
    public static int dayToHours(int day, int hour) {
        int resultHours = 0;
        resultHours = resultHours + hour;

        // A day count of 0 or less adds nothing. 2 days and 5 hours give 53.
        if (day > 0) {
            day = day * 24;
            resultHours = resultHours + day;
        }
        return resultHours;
    }
}
