package cn.bradalin.tmred.utils;

import java.text.SimpleDateFormat;

/**
 * Gives each thread its own hour-and-minute SimpleDateFormat, since that class must not be shared
 * between threads.
 */
final class ShortTimeFormatThreadLocal extends ThreadLocal<SimpleDateFormat> {

    @Override
    protected SimpleDateFormat initialValue() {
        return new SimpleDateFormat("HH:mm");
    }
}
