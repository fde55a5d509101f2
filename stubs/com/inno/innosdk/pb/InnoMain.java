// Stand-in for the maker's device SDK (not served): it keeps the values the app reports for the device.
package com.inno.innosdk.pb;

import java.util.HashMap;
import java.util.Map;

public final class InnoMain {
    private static final Map<String, Object> VALUES = new HashMap<>();

    private InnoMain() {
    }

    public static synchronized void changeValueMap(Map<String, Object> values) {
        VALUES.putAll(values);
    }
}
