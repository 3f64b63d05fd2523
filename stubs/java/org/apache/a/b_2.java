// Stand-in for org.apache.a.b, the obfuscated name of log4j's org.apache.log4j.AppenderSkeleton
// (log4j 1.2 is served; "_2" because the app's files name it so): an AppenderSkeleton that hands
// each event to a(event), close to a() and requiresLayout to b(); a(layout) sets and f() reads the
// appender's layout.
package org.apache.a;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public abstract class b_2 extends AppenderSkeleton {

    protected abstract void a(org.apache.a.d.j event);

    public abstract void a();

    public abstract boolean b();

    public void a(i newLayout) {
        setLayout(newLayout);
    }

    public i f() {
        return (i) this.layout;
    }

    @Override
    protected void append(LoggingEvent event) {
        a(event instanceof org.apache.a.d.j ? (org.apache.a.d.j) event : new org.apache.a.d.j(event));
    }

    @Override
    public void close() {
        a();
    }

    @Override
    public boolean requiresLayout() {
        return b();
    }
}
