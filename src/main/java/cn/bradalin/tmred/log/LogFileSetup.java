/*
 * Collects log4j settings through the setters and applies them only when activate() runs, so a
 * setter called afterwards takes effect on the next activate(). The root logger's appenders and
 * level are rebuilt on each call, and then each named logger gets its stored level.
 */
package cn.bradalin.tmred.log;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import java.io.File;
import java.io.IOException;

/**
 * Log file settings for log4j: set the file and the levels, then activate to apply them. The root
 * logger then writes to the file and to Android's log.
 */
public class LogFileSetup {
    /**
     * Each line holds the date and time, the level padded to five characters, the logger name in
     * brackets, the message and a line break.
     */
    private static final String FILE_PATTERN = "%d{yyyy-MM-dd HH:mm:ss} %-5p [%c] %m%n";
    /**
     * The file rolls over once it passes 1MB, and at most three older files are kept beside it, so
     * the logs take roughly 4MB at most.
     */
    private static final String MAX_FILE_SIZE = "1MB";
    private static final int MAX_BACKUPS = 3;

    private String file;
    private Level rootLevel = Level.DEBUG;
    /**
     * LinkedHashMap keeps insertion order, so levels are applied in the order they were first set;
     * setting a name twice keeps its first position and takes the last level.
     */
    private final java.util.LinkedHashMap<String, Level> loggerLevels = new java.util.LinkedHashMap<String, Level>();

    public void setFile(String file) {
        this.file = file;
    }

    public void setRootLevel(Level level) {
        this.rootLevel = level;
    }

    public void setLoggerLevel(String loggerName, Level level) {
        loggerLevels.put(loggerName, level);
    }

    /**
     * Replaces the root logger's appenders by the file appender (when the file can be opened) and
     * the Android log appender, and sets the levels. Calling it again applies the settings anew.
     */
    public void activate() {
        Logger root = LogManager.getRootLogger();
        // Clearing the appenders first stops repeated calls from stacking duplicate appenders on
        // the root.
        root.removeAllAppenders();
        root.setLevel(rootLevel);
        if (file != null) {
            try {
                // A bare name such as "app.log" has no parent, so no directory is made.
                File parent = new File(file).getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                RollingFileAppender fileAppender = new RollingFileAppender(new PatternLayout(FILE_PATTERN), file);
                fileAppender.setMaxFileSize(MAX_FILE_SIZE);
                fileAppender.setMaxBackupIndex(MAX_BACKUPS);
                root.addAppender(fileAppender);
            } catch (IOException e) {
                android.util.Log.e("LogFileSetup", "cannot open log file " + file, e);
            }
        }
        root.addAppender(new AndroidLogAppender());
        for (java.util.Map.Entry<String, Level> entry : loggerLevels.entrySet()) {
            LogManager.getLogger(entry.getKey()).setLevel(entry.getValue());
        }
    }
}
