/*
 * Appends one line to the log file for the date current when the task runs, not the date when it
 * was queued.
 */
package cn.bradalin.tmred.location;

import cn.bradalin.tmred.utils.TimeUtils;

import java.io.File;

final class AdsorbLogWriteTask implements Runnable {
	final String content;

	AdsorbLogWriteTask(String content) {
		this.content = content;
	}

	@Override
	public void run() {
		String logFilePath = AdsorbLog.logDir + TimeUtils.getNowDate() + ".txt";
		File file = new File(AdsorbLog.logDir);
		if (file.exists() == false) {
			// mkdir creates only the last directory level, so the append succeeds only if
			// AppConfig.baseDir already exists.
			file.mkdir();
		}

		AdsorbLog.appendLine(logFilePath, content);
	}
}
