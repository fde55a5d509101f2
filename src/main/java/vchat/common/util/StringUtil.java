/*
 * Small text and number helpers: a country code picked from telephony and then the locale, and a
 * random index from one shared Random.
 */
package vchat.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Random;

public final class StringUtil {
    private static final Random RANDOM = new Random();

    private StringUtil() {
    }

    /**
     * The user's country code: the SIM's, else the network's, else the locale's, in upper case.
     */
    public static String getCountryCode(Context context) {
        // The service can be missing; the code then falls back to the locale straight away.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = telephony == null ? null : telephony.getSimCountryIso();
        if (TextUtils.isEmpty(code) && telephony != null) {
            code = telephony.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing the same under every default locale, so a SIM value of
        // "us" always yields "US".
        return code.toUpperCase(Locale.US);
    }

    /**
     * A random index into something of this size.
     */
    public static int randomIndex(int size) {
        // size must be positive, or nextInt throws IllegalArgumentException; the result lies in 0
        // to size - 1.
        return RANDOM.nextInt(size);
    }
}
