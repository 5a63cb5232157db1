/*
 * Converts between colon-separated time strings and a count of seconds in both directions.
 */
package com.garrorel.utils;

public class TimerUtils {

    public static final int strToTime(String strTimer) {

        if (strTimer.trim().length() == 0) return 0;

        int hours = 0;
        int minutes = 0;
        int seconds = 0;

        try {
            // One part means minutes, two parts mean minutes:seconds, and three or more mean
            // hours:minutes:seconds, with extra parts ignored. Example: "1:05:30" gives 3600 + 300
            // + 30 = 3930.
            String[] tmp = strTimer.trim().split(":");
            if (tmp.length == 1) {
                minutes = Integer.valueOf(tmp[0]);
            } else {
                if (tmp.length == 2) {
                    minutes = Integer.valueOf(tmp[0]);
                    seconds = Integer.valueOf(tmp[1]);
                } else {
                    hours = Integer.valueOf(tmp[0]);
                    minutes = Integer.valueOf(tmp[1]);
                    seconds = Integer.valueOf(tmp[2]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 3600 * hours + 60 * minutes + seconds;
    }

    /**
     * Example: 3930 gives 1 h, 5 min, 30 s, written as "1:05:30". Under an hour, minutes below 10
     * get a leading space: 125 gives " 2:05".
     */
    public static final String timeToStr(int timer) {
        int hours = timer / 3600;
        int minutes = (timer - hours * 3600) / 60;
        int seconds = timer % 60;

        return (
                (hours != 0 ? hours + (minutes < 10 ? ":0" : ":") + minutes : (minutes < 10 ? " " + minutes : minutes) + "")
                        + (seconds >= 10 ? ":" : ":0") + seconds
        );
    }
}
