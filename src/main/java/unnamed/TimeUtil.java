/*
 * Formats a duration in milliseconds as clock text.
 */
package unnamed;

import java.util.Locale;

public class TimeUtil {
    /**
     * "mm:ss", or "h:mm:ss" from one hour on; 3725000 ms gives "1:02:05".
     */
    public static String stringForTime(int ms) {
        // Milliseconds are truncated, so 65999 gives "01:05". Below one hour the minutes stay
        // under 60.
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
