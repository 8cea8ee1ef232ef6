/*
 * Formats playback progress as "position/duration" text, each half as mm:ss, or as h:mm:ss when it
 * reaches an hour. Both halves are shown in whole seconds, and negative values are clamped to
 * zero.
 */
package com.xiaomi.xiaoailite.application.time;

import java.util.Locale;

public final class TimeFormat {

    private static String formatDuration(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        long duration;
        // Values over one second round to the nearest second: 3725000 gives 3725 s, shown as
        // 1:02:05. Any value from 1 to 1000 ms shows 00:01, so a short nonzero length never reads
        // 00:00.
        if (millis > 1000) {
            duration = (millis + 500) / 1000;
        } else if (millis > 0) {
            duration = 1;
        } else {
            duration = 0;
        }
        long seconds = duration % 60;
        long minutes = (duration / 60) % 60;
        long hours = (duration / 3600);
        return formatHms(hours, minutes, seconds);
    }

    private static String formatPosition(long millis, long duration) {
        if (millis < 0) {
            millis = 0;
        }
        // At or past the end, the position shows the duration's own text, so both halves match.
        if (millis >= duration) {
            return formatDuration(duration);
        }
        long secondPosition = (millis + 500) / 1000;
        long seconds = secondPosition % 60;
        long minutes = (secondPosition / 60) % 60;
        long hours = (secondPosition / 3600);
        return formatHms(hours, minutes, seconds);
    }

    private static String formatHms(long hours, long minutes, long seconds) {
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    public static String getStringForProgress(long position, long duration) {
        String time = formatPosition(position, duration);
        String durationStr = formatDuration(duration);
        return time + "/" + durationStr;
    }

}
