/*
 * Runs on the executor to prune the log directory and, when built with needUpload true, read each
 * remaining file and upload its text over HTTP.
 */
package cn.bradalin.tmred.location;

import cn.bradalin.tmred.utils.ReportUtils;

import java.io.File;
import java.util.List;

final class AdsorbLogUploadTask implements Runnable {
	final boolean needUpload;

	AdsorbLogUploadTask(boolean needUpload) {
		this.needUpload = needUpload;
	}

	@Override
	public void run() {
		List<File> uploadflies = AdsorbLog.listLogFiles(AdsorbLog.logDir);
		// Pruning in listLogFiles happens even when needUpload is false. A failure on one file is
		// printed and the loop moves on to the next.
		if (uploadflies != null && needUpload) {
			for (File file : uploadflies) {
				try {
					String content = AdsorbLog.readFile(file);
					ReportUtils.uploadLogFile(ReportUtils.Protocol.HTTP, content, file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
