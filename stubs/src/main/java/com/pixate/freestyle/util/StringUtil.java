// Stand-in for Pixate Freestyle's util.StringUtil (not served).
package com.pixate.freestyle.util;

public class StringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
