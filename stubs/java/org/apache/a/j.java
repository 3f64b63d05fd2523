// Stand-in for org.apache.a.j, the obfuscated name of log4j's org.apache.log4j.Level (log4j 1.2 is
// served): a Level itself, so it can be handed to log4j. The constants keep log4j's order
// (OFF, FATAL, ERROR, WARN, INFO, DEBUG, TRACE, ALL as a to h).
package org.apache.a;

import org.apache.log4j.Level;

public class j extends Level {

    public static final j a = new j(Level.OFF);
    public static final j b = new j(Level.FATAL);
    public static final j c = new j(Level.ERROR);
    public static final j d = new j(Level.WARN);
    public static final j e = new j(Level.INFO);
    public static final j f = new j(Level.DEBUG);
    public static final j g = new j(Level.TRACE);
    public static final j h = new j(Level.ALL);

    public j(Level level) {
        super(level.toInt(), level.toString(), level.getSyslogEquivalent());
    }

    /** The level's number (log4j's toInt). */
    public int a() {
        return toInt();
    }
}
