/*
 * Formats a seconds count as zero-padded minutes and seconds: for 125, 125 / 60 = 2 and 125 % 60 =
 * 5, so "02:05".
 */
package unnamed;

import java.util.Locale;

public final class TimeFormatter {

    /** "mm:ss"; a negative count shows "00:00". */
    public static String format(int seconds) {
        int s = Math.max(seconds, 0);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
