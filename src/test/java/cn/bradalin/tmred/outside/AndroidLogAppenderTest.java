/*
 * Attaches AndroidLogAppender to its own log4j logger, then reads back what Robolectric's
 * ShadowLog recorded under that logger's name. It checks the priority, the message text and the
 * attached throwable of each event.
 */
package cn.bradalin.tmred.outside;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Log;

import cn.bradalin.tmred.log.AndroidLogAppender;

import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's AndroidLogAppender, an appender of the served log4j: each log4j level reaches the
 * Android log at its matching priority, tagged with the logger name, with the "%m%n" message. A
 * plain Application hosts it: the app's start plays no part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidLogAppenderTest {

    @Test
    public void log4jEventsReachAndroidLogWithLoggerNameAsTag() {
        Logger logger = Logger.getLogger("tmred.appender.test");
        logger.setLevel(Level.DEBUG);
        // With additivity off, events skip the root logger's appenders, so this appender alone
        // writes them.
        logger.setAdditivity(false);
        logger.addAppender(new AndroidLogAppender());

        logger.debug("saved");
        logger.error("failed", new IllegalStateException("boom"));

        // ShadowLog keeps every android.util.Log call made in the test JVM. Filtering by this tag
        // leaves only the two events sent here, in the order they were logged.
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("tmred.appender.test");
        assertEquals(2, items.size());
        assertEquals(Log.DEBUG, items.get(0).type);
        // The message ends with the platform line separator, so it is not the bare word "saved".
        assertEquals("saved" + System.lineSeparator(), items.get(0).msg);
        assertEquals(Log.ERROR, items.get(1).type);
        // The exception given to error() travels as the entry's throwable, not inside the message
        // text.
        assertEquals("boom", items.get(1).throwable.getMessage());
    }
}
