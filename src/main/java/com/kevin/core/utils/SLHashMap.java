/*
 * Being a HashMap, it is Serializable. getMap returns a separate copy with Object values, so
 * changes to the copy don't reach this map.
 */
package com.kevin.core.utils;

import java.util.HashMap;

/**
 * A string map that can travel in a Bundle, such as a page's cookies.
 */
public class SLHashMap extends HashMap<String, String> {
    public HashMap<String, Object> getMap() {
        return new HashMap<>(this);
    }
}
