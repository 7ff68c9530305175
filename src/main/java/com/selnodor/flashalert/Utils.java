/*
 * Two small string formatting helpers.
 */
package com.selnodor.flashalert;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    // 7 gives "07".
    public static String convertIntToString2Digit(int value) {
        // Locale.US keeps ASCII digits; wider values print in full, so 123 gives "123".
        return String.format(Locale.US, "%02d", value);
    }

    // Today's name, such as "Monday".
    public static String getCurrentDayOfWeek() {
        // Uses the default locale, so the name follows the device language.
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date());
    }
}
