/*
 * log4j appender that writes each event to the Android Log, choosing the Log method from the event
 * level and passing along any attached throwable. It holds two layouts: the one in its own layout
 * field, returned by the overridden getLayout, formats the tag, and the one set on the
 * AppenderSkeleton base formats the message. The convenience constructors default the tag layout
 * to the logger-name pattern %c and the message layout to %m%n.
 */
package cn.bradalin.tmred.log;

import android.util.Log;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * 采用Android的日志方式
 */
public class AndroidLogAppender extends AppenderSkeleton {
    /**
     * This field hides the base class's layout field, so the base setLayout stores the message
     * layout there while this one keeps the tag layout.
     */
    protected Layout layout;

    /**
     * 构造器
     *
     * @param origLayout  原布局信息
     * @param overrideLay 覆盖布局
     */
    public AndroidLogAppender(Layout origLayout, Layout overrideLay) {
        // The override layout's output becomes the Android log tag. The layout handed to setLayout
        // and read back through super.getLayout() becomes the message text.
        layout = overrideLay;
        setLayout(origLayout);
    }

    /**
     * 构造器
     *
     * @param oLayout 原布局信息
     */
    public AndroidLogAppender(Layout oLayout) {
        // %c prints the logger's category name, so the Android tag becomes the logger name.
        this(oLayout, new PatternLayout("%c"));
    }

    /**
     * 默认构造器 采用PatternLayout
     */
    public AndroidLogAppender() {
        // %m%n is the message followed by a line separator, and it is used as the message text.
        this(new PatternLayout("%m%n"));
    }

    @Override
    protected void append(LoggingEvent loggingEvent) {
        // Levels TRACE to FATAL map to verbose, debug, info, warn, error and wtf. Any other level
        // value produces no output.
        switch (loggingEvent.getLevel().toInt()) {
            case Level.TRACE_INT:
                // 输出Verbose级别的日志信息
                if (loggingEvent.getThrowableInformation() != null)
                    Log.v(getLayout().format(loggingEvent),
                            super.getLayout().format(loggingEvent),
                            loggingEvent.getThrowableInformation().getThrowable());
                else
                    Log.v(getLayout().format(loggingEvent),
                            super.getLayout().format(loggingEvent));
                break;
            case Level.DEBUG_INT:
                // 输出Debug级别的日志信息
                if (loggingEvent.getThrowableInformation() != null)
                    Log.d(getLayout().format(loggingEvent),
                            super.getLayout().format(loggingEvent),
                            loggingEvent.getThrowableInformation().getThrowable());
                else
                    Log.d(getLayout().format(loggingEvent),
                            super.getLayout().format(loggingEvent));
                break;
            case Level.INFO_INT:
                // 输出Info级别的日志信息
                if (loggingEvent.getThrowableInformation() != null)
                    Log.i(getLayout().format(loggingEvent),
                            super.getLayout().format(loggingEvent),
                            loggingEvent.getThrowableInformation().getThrowable());
                else
                    Log.i(getLayout().format(loggingEvent),
                            super.getLayout().format(loggingEvent));
                break;
            case Level.WARN_INT:
                // 输出Warn级别的日志信息
                if (loggingEvent.getThrowableInformation() != null)
                    Log.w(getLayout().format(loggingEvent),
                            super.getLayout().format(loggingEvent),
                            loggingEvent.getThrowableInformation().getThrowable());
                else
                    Log.w(getLayout().format(loggingEvent),
                            super.getLayout().format(loggingEvent));
                break;
            case Level.ERROR_INT:
                // 输出Error级别的日志信息
                if (loggingEvent.getThrowableInformation() != null)
                    Log.e(getLayout().format(loggingEvent),
                            super.getLayout().format(loggingEvent),
                            loggingEvent.getThrowableInformation().getThrowable());
                else
                    Log.e(getLayout().format(loggingEvent),
                            super.getLayout().format(loggingEvent));
                break;
            // FATAL goes to Log.wtf, which Android treats as a condition that should never happen
            // and may handle more severely, depending on system settings.
            case Level.FATAL_INT:
                // 输出Fatal/WTF级别的日志信息
                if (loggingEvent.getThrowableInformation() != null)
                    Log.wtf(getLayout().format(loggingEvent),
                            super.getLayout().format(loggingEvent),
                            loggingEvent.getThrowableInformation().getThrowable());
                else
                    Log.wtf(getLayout().format(loggingEvent),
                            super.getLayout().format(loggingEvent));
                break;
        }
    }

    /**
     * Nothing is held open, so there is nothing to release.
     */
    @Override
    public void close() {
    }

    /**
     * Returning true tells log4j configuration that this appender needs a layout.
     */
    @Override
    public boolean requiresLayout() {
        return true;
    }

    /**
     * Overrides the base getter to return the tag layout, so any caller of getLayout on this
     * appender sees the tag layout; the message layout is reached only through super.getLayout.
     */
    public Layout getLayout() {
        return layout;
    }

}
