/*
 * Formats counts and millisecond durations as short display strings.
 */
package com.dorberix.musicdownloader.common.util;

import java.util.Formatter;
import java.util.Locale;

public class FormatUtil {

    private static StringBuilder builder = new StringBuilder();
    private static Formatter formatter = new Formatter(builder, Locale.getDefault());

    public static String formatCount(int count) {
        // The thresholds are strict: 1000 stays 1000, 1500 gives 1.5K, and 2500000 gives 2.5M.
        if (count > 1000000) {
            return String.format("%.1fM", count * 1.0E-6F);
        }
        if (count > 1000) {
            return String.format("%.1fK", count * 0.001F);
        }
        return String.valueOf(count);
    }

    public static String formatDuration(long time) {
        if (time < 0L) {
            return "00:00";
        }
        // Example: 3723000 ms splits into 1 h, 2 min and 3 s and prints 1:02:03; hours wrap every
        // 24.
        long seconds = time % 60000L / 1000L;
        long minutes = time % 3600000L / 60000L;
        long hours = time % 86400000L / 3600000L;
        // The formatter appends to the shared builder, so the builder is emptied first.
        builder.setLength(0);
        if (hours > 0L) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return formatter.format("%02d:%02d", minutes, seconds).toString();
    }
}
