/*
 * isTooFast returns true within 500 ms of the last accepted call. A rejected call does not move
 * that mark, and every caller in the process shares it.
 */
package com.yljt.platform.utils;

/**
 * Guards against repeated clicks.
 */
public class OnClickUtil {
    private static long lastClickTime;

    public static boolean isTooFast() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
