// Stand-in for org.apache.a.p, the obfuscated name of log4j's org.apache.log4j.PatternLayout
// (log4j 1.2 is served): hands the formatting on to a PatternLayout of the same pattern.
package org.apache.a;

import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;

public class p extends i {

    private final PatternLayout pattern;

    public p(String conversionPattern) {
        pattern = new PatternLayout(conversionPattern);
    }

    @Override
    public String format(LoggingEvent event) {
        return pattern.format(event);
    }

    @Override
    public boolean ignoresThrowable() {
        return pattern.ignoresThrowable();
    }

    @Override
    public void activateOptions() {
        pattern.activateOptions();
    }
}
