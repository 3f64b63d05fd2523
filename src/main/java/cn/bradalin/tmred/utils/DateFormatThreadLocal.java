/*
 * Each thread's format is built on its first get and uses the default locale and time zone.
 */
package cn.bradalin.tmred.utils;

import java.text.SimpleDateFormat;

/**
 * Gives each thread its own date-only SimpleDateFormat, since that class must not be shared
 * between threads.
 */
final class DateFormatThreadLocal extends ThreadLocal<SimpleDateFormat> {

    @Override
    protected SimpleDateFormat initialValue() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }
}
