/*
 * Keeps message strings by key in one process-wide in-memory map that every caller shares through
 * static methods. getMessage returns null for any key not put in.
 */
package com.solvedor.com.storage;

import java.util.HashMap;
import java.util.Map;

public class LocalizedStringsStorage {

    private static final Map<String, String> strings = new HashMap<>();

    private LocalizedStringsStorage() {
    }

    public static void putString(String key, String value) {
        strings.put(key, value);
    }

    public static String getMessage(String key) {
        return strings.get(key);
    }

    public static void deleteAll() {
        strings.clear();
    }
}
