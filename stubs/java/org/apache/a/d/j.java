// Stand-in for org.apache.a.d.j, the obfuscated name of log4j's org.apache.log4j.spi.LoggingEvent
// (log4j 1.2 is served): a LoggingEvent copied from log4j's own; b() is its level as
// org.apache.a.j and i() its thrown exception, if any.
package org.apache.a.d;

import org.apache.log4j.spi.LoggingEvent;
import org.apache.log4j.spi.ThrowableInformation;

public class j extends LoggingEvent {

    /** log4j's ThrowableInformation; a() is the Throwable. */
    public static final class ThrowableInfo {
        private final Throwable thrown;

        ThrowableInfo(Throwable thrown) {
            this.thrown = thrown;
        }

        public Throwable a() {
            return thrown;
        }
    }

    public j(LoggingEvent event) {
        super(event.getFQNOfLoggerClass(), event.getLogger(), event.getTimeStamp(), event.getLevel(),
                event.getMessage(), event.getThreadName(), event.getThrowableInformation(), event.getNDC(),
                event.getLocationInformation(), event.getProperties());
    }

    public org.apache.a.j b() {
        return new org.apache.a.j(getLevel());
    }

    public ThrowableInfo i() {
        ThrowableInformation information = getThrowableInformation();
        return information == null || information.getThrowable() == null ? null : new ThrowableInfo(information.getThrowable());
    }
}
