/*
 * Turns timestamps into display strings for the UI. The input is either a "yyyy-MM-dd HH:mm:ss"
 * string or a Unix time in seconds, and the output is a greeting by hour, a relative age, a
 * day/hour/minute part of an age, or a chat-style date label. Each method builds its own
 * SimpleDateFormat in the default time zone and works from the current time, so no state is shared
 * between calls.
 */
package com.bridavel.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeStampUtil {

    /**
     * Hours 6 to 11 give a morning greeting, hours 12 to 17 an afternoon greeting, and every other
     * hour of the 0 to 23 range an evening greeting.
     */
    public static String getGreetTitle() {
        int hour = getCurrHour();
        String greetTitle = "晚上好";
        if (hour >= 6 && hour < 12) {
            greetTitle = "早上好";
        } else if (hour >= 12 && hour < 18) {
            greetTitle = "下午好";
        } else if (hour >= 18 && hour <= 24 || hour >= 0 && hour < 6) {
            greetTitle = "晚上好";
        } else {
            greetTitle = "";
        }
        return greetTitle;
    }

    /**
     * @return 当前的小时 24小时制度
     */
    public static int getCurrHour() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * @return 返回当前的日期时间
     */
    public static String getCurrDateTime() {
        Date d = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(d);
    }

    /**
     * Returns a relative label for a timestamp less than a day old, and its date part otherwise.
     * It returns null if parsing fails.
     */
    public static String compareTime(String timestamp) {
        String tip = null;

        Date d = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current time is formatted and reparsed, which drops its milliseconds so both dates
        // are at whole-second precision.
        String currentTime = sf.format(d);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date oldD;
        try {
            oldD = sdf.parse(timestamp);
            Date nowD = sf.parse(currentTime);
            Long diff = nowD.getTime() - oldD.getTime();
            Long days = diff / (1000 * 60 * 60 * 24);
            Long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            Long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            // For example, 90 minutes ago gives days 0 and hours 1, so "1小时前". Forty seconds ago
            // has zero hours and zero minutes and gives "刚刚".
            if (days == 0) {
                if (hours != 0) {
                    tip = hours + "小时前";
                } else if (minutes != 0) {
                    tip = minutes + "分钟前";
                } else {
                    tip = "刚刚";
                }
                return tip;
            }


        } catch (Exception e) {
            return tip;
        }
        try {
            // Older timestamps keep only their first 10 characters, the "yyyy-MM-dd" part; a
            // shorter string is returned whole.
            if (timestamp.length() >= 10) {
                tip = timestamp.substring(0, 10);
            } else {
                tip = timestamp;
            }
            return tip;
        } catch (Exception e) {
            return tip;
        }

    }

    /**
     * 相差多少毫秒
     */

    public static long compareDayTime(String timestamp, Date currentTime) {
        long time1 = 0;
        long time2 = 0;
        long days = 0;
        long hours = 0;
        long minutes = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        Date start;
        try {
            start = sdf.parse(timestamp);
            time1 = start.getTime();
            time2 = currentTime.getTime();
        } catch (Exception e) {
            return 0;
        }

        long diff = time1 - time2;
        days = diff / (1000 * 60 * 60 * 24);
        hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
        return diff;
    }

    /**
     * Returns only the hours left after whole days are removed. For example, 26 hours ago gives 2,
     * and a parse failure gives 0.
     */
    public static long compareHourTime(String timestamp) {
        Date d = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = sf.format(d);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date oldD;
        try {
            oldD = sdf.parse(timestamp);
            Date nowD = sf.parse(currentTime);
            Long diff = nowD.getTime() - oldD.getTime();
            Long days = diff / (1000 * 60 * 60 * 24);
            Long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            Long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            return hours;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns only the minute remainder after whole hours, e.g. 90 minutes ago gives 30. It returns
     * 0 on a parse failure.
     */
    public static long compareMiniteTime(String timestamp) {
        Date d = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = sf.format(d);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date oldD;
        try {
            oldD = sdf.parse(timestamp);
            Date nowD = sf.parse(currentTime);
            Long diff = nowD.getTime() - oldD.getTime();
            Long days = diff / (1000 * 60 * 60 * 24);
            Long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            Long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            return minutes;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * time is in seconds and is scaled to milliseconds; for example 60 becomes 60000 ms after the
     * epoch. A value of 0 yields an empty string instead of the epoch date.
     */
    public static String formatData(String format, long time) {
        if (0 == time) {
            return "";
        }
        Date temp = new Date(time * 1000L);
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(temp);
    }

    public static String formatData(String format, Date temp) {
        if (null == temp) {
            return "";
        }
        SimpleDateFormat sf = new SimpleDateFormat(format);
        return sf.format(temp);
    }

    /**
     * 比较消息的时间戳
     * 今天：12:30
     * 昨天：昨天 12:30
     * 5天内：周一 12:30
     * 更早：2019-01-09
     *
     * @param time 秒 网络接口的时间戳
     */
    public static String compareMessageData(long time) {
        if (0 == time) {
            return "";
        }
        Date currentTime = new Date();
        Date differenceTime = new Date(time * 1000L);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String differenceString = sf.format(differenceTime);
        String currentString = sf.format(currentTime);
        // Today's elapsed milliseconds are rebuilt from the HH, mm and ss fields of the formatted
        // current time.
        Long hours = Long.parseLong(currentString.substring(11, 13)) * (1000 * 60 * 60);
        Long minutes = Long.parseLong(currentString.substring(14, 16)) * (1000 * 60);
        Long seconds = Long.parseLong(currentString.substring(17)) * (1000);
        // 今天已经过去的毫秒数
        Long elapsedToday = seconds + minutes + hours;

        Long timeInterval = currentTime.getTime() - differenceTime.getTime();
        // Subtracting the elapsed part measures the age from today's midnight. For example, at
        // 10:00:00 a message sent at 23:00 the day before gives 11h minus 10h, which is 1h, so
        // days is 0 and the label is "昨天 23:00".
        timeInterval -= elapsedToday;
        // A negative value means the message is from today, or from the future, so only HH:mm is
        // shown.
        if (timeInterval < 0) {
            return differenceString.substring(11, 16);
        }
        long days = timeInterval / (1000 * 60 * 60 * 24);
        if (0 == days) {
            return "昨天 " + differenceString.substring(11, 16);
        } else if (days <= 5) {
            String datePost = "";
            Calendar cal = Calendar.getInstance();
            cal.setTime(differenceTime);

            switch (cal.get(Calendar.DAY_OF_WEEK)) {
                case 1:
                    datePost = "周日";
                    break;
                case 2:
                    datePost = "周一";
                    break;
                case 3:
                    datePost = "周二";
                    break;
                case 4:
                    datePost = "周三";
                    break;
                case 5:
                    datePost = "周四";
                    break;
                case 6:
                    datePost = "周五";
                    break;
                case 7:
                    datePost = "周六";
                    break;
                default:
                    break;
            }
            return datePost + " " + differenceString.substring(11, 16);
        } else {
            return differenceString.substring(0, 10);
        }
    }


}
