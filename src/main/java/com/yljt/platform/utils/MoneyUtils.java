/*
 * Formats the current day as an eight-digit yyyyMMdd string in the default time zone.
 */
package com.yljt.platform.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date keys for daily records.
 */
public class MoneyUtils {

    public static String getCurTimeInt() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }
}
