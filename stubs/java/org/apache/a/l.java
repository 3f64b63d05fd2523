// Stand-in for org.apache.a.l, the obfuscated name of log4j's org.apache.log4j.Logger (log4j 1.2 is
// served): a(Class) is getLogger, a(message) hands the message on to the logger's debug.
package org.apache.a;

import org.apache.log4j.Logger;

public class l {

    private final Logger logger;

    private l(Logger logger) {
        this.logger = logger;
    }

    public static l a(Class<?> owner) {
        return new l(Logger.getLogger(owner));
    }

    public void a(Object message) {
        logger.debug(message);
    }
}
