/*
 * Sets up file logging. It records a log directory path in the static logDirectory, points a
 * LogFileSetup at a log file in the root of external storage, sets the root level to DEBUG and the
 * org.apache level to ERROR, then activates the setup. logDirectory is only stored and is not
 * passed to LogFileSetup.
 */
package cn.bradalin.tmred.log;

import android.os.Environment;

import java.io.File;

import org.apache.log4j.Level;

/**
 * 日志配置文件
 */
public class LogConfigurator {
    // 目录
    public static String logDirectory;

    /**
     * 应用日志配置
     */
    public static void configure() {
        LogFileSetup logFileSetup;// 日志文件配置信息类
        logFileSetup = new LogFileSetup();
        // 设置目录
        logDirectory = Environment.getExternalStorageDirectory() + File.separator + "Acme" + File.separator + "log";
        // 设置文件
        logFileSetup.setFile(Environment.getExternalStorageDirectory() + File.separator + "acme.log");
        // 设置Root的优先级
        logFileSetup.setRootLevel(Level.DEBUG);
        // 设置具体包的日志优先级
        logFileSetup.setLoggerLevel("org.apache", Level.ERROR);
        // 激活日志文件配置信息类
        logFileSetup.activate();
    }
}
