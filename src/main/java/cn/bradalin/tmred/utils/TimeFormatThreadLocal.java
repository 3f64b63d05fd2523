/*
 * Gives each thread its own HH:mm:ss SimpleDateFormat, because SimpleDateFormat is not
 * thread-safe. As a raw ThreadLocal, get() returns Object, which callers cast.
 */
package cn.bradalin.tmred.utils;

import java.text.SimpleDateFormat;

final class TimeFormatThreadLocal extends ThreadLocal {

    @Override
    protected Object initialValue() {
        return createFormat();
    }

    protected SimpleDateFormat createFormat() {
        return new SimpleDateFormat("HH:mm:ss");
    }

}
