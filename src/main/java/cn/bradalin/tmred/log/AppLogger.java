/*
 * Static wrapper over a log4j logger named after this class; it passes debug messages on only
 * while Utils.getSdCardFreeBytes reports more than zero bytes.
 */
package cn.bradalin.tmred.log;

import cn.bradalin.tmred.utils.Utils;

import org.apache.log4j.Logger;

/**
 * 获取文件日志
 */
public class AppLogger {
    private static final Logger logger = Logger.getLogger(AppLogger.class);

    public static void debug(String msg) {
        // 判断Sdcard是否有充足的空间
        if (Utils.getSdCardFreeBytes() > 0L) {
            // 充足空间,则添加日志
            logger.debug(msg);
        }
    }
}
