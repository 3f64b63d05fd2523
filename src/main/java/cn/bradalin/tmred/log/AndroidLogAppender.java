package cn.bradalin.tmred.log;

import android.util.Log;

import org.apache.a.d.j;
import org.apache.a.i;
import org.apache.a.p;

/**
 * 采用Android的日志方式
 */
public class AndroidLogAppender extends org.apache.a.b_2 {
    protected i layout;

    /**
     * 构造器
     *
     * @param origLayout  原布局信息
     * @param overrideLay 覆盖布局
     */
    public AndroidLogAppender(i origLayout, i overrideLay) {
        // The override layout's output becomes the Android log tag. The layout handed to a(...)
        // and read back through f() becomes the message text.
        layout = overrideLay;
        a(origLayout);
    }

    /**
     * 构造器
     *
     * @param oLayout 原布局信息
     */
    public AndroidLogAppender(i oLayout) {
        // The default tag pattern %c renders the logger name.
        this(oLayout, new p("%c"));
    }

    /**
     * 默认构造器 采用PatternLayout
     */
    public AndroidLogAppender() {
        // The default message pattern %m%n is the message followed by a line separator.
        this(new p("%m%n"));
    }

    @Override
    protected void a(j loggingEvent) {
        // Levels 5000 to 50000 map to verbose, debug, info, warn, error and wtf. Any other level
        // value produces no output.
        switch (loggingEvent.b().a()) {
            case 5000:
                // 输出Verbose级别的日志信息
                if (loggingEvent.i() != null)
                    Log.v(getLayout().a(loggingEvent),
                            f().a(loggingEvent),
                            loggingEvent.i().a());
                else
                    Log.v(getLayout().a(loggingEvent),
                            f().a(loggingEvent));
                break;
            case 10000:
                // 输出Debug级别的日志信息
                if (loggingEvent.i() != null)
                    Log.d(getLayout().a(loggingEvent),
                            f().a(loggingEvent),
                            loggingEvent.i().a());
                else
                    Log.d(getLayout().a(loggingEvent),
                            f().a(loggingEvent));
                break;
            case 20000:
                // 输出Info级别的日志信息
                if (loggingEvent.i() != null)
                    Log.i(getLayout().a(loggingEvent),
                            f().a(loggingEvent),
                            loggingEvent.i().a());
                else
                    Log.i(getLayout().a(loggingEvent),
                            f().a(loggingEvent));
                break;
            case 30000:
                // 输出Warn级别的日志信息
                if (loggingEvent.i() != null)
                    Log.w(getLayout().a(loggingEvent),
                            f().a(loggingEvent),
                            loggingEvent.i().a());
                else
                    Log.w(getLayout().a(loggingEvent),
                            f().a(loggingEvent));
                break;
            case 40000:
                // 输出Error级别的日志信息
                if (loggingEvent.i() != null)
                    Log.e(getLayout().a(loggingEvent),
                            f().a(loggingEvent),
                            loggingEvent.i().a());
                else
                    Log.e(getLayout().a(loggingEvent),
                            f().a(loggingEvent));
                break;
            case 50000:
                // 输出Fatal/WTF级别的日志信息
                if (loggingEvent.i() != null)
                    Log.wtf(getLayout().a(loggingEvent),
                            f().a(loggingEvent),
                            loggingEvent.i().a());
                else
                    Log.wtf(getLayout().a(loggingEvent),
                            f().a(loggingEvent));
                break;
        }
    }

    /**
     * Nothing is held open, so closing does nothing.
     */
    @Override
    public void a() {
    }

    @Override
    public boolean b() {
        return true;
    }

    public i getLayout() {
        return layout;
    }

}
