// Stand-in for the Yixia video SDK's StringUtils.
package com.yixia.weibo.sdk.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
