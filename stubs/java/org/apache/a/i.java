// Stand-in for org.apache.a.i, the obfuscated name of log4j's org.apache.log4j.Layout (log4j 1.2 is
// served): a Layout; a(event) is log4j's format(event).
package org.apache.a;

import org.apache.log4j.Layout;

public abstract class i extends Layout {

    public String a(org.apache.a.d.j event) {
        return format(event);
    }
}
