/*
 * Appends log lines to a file per day under logDir through a background writer task, and on
 * request prunes and uploads older days' files. write hands the text to TaskExecutor as an
 * AdsorbLogWriteTask, which ensures the directory exists and calls appendLine. uploadPending
 * starts an AdsorbLogUploadTask unless the stored upload marker already equals today's date, and
 * that task relies on listLogFiles and readFile. appendLine is synchronized on the class, so
 * concurrent writes from executor threads reach the file one at a time.
 */
package cn.bradalin.tmred.location;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.utils.NetworkUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.TimeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a per-day log file named after TimeUtils.getNowDate() plus ".txt" under logDir, and
 * uploads earlier days' files at most once per day.
 */
public class AdsorbLog {

	static String logDir = AppConfig.baseDir + "adsorblog/";

	/**
	 * Joins all lines with "\n" after each one. If the file can't be opened or a read fails, the
	 * trace is printed and whatever was read so far is returned, so a missing file gives an empty
	 * string; only a failure while closing is thrown.
	 */
	public static String readFile(File file) throws Exception {
		FileReader reader = null;
		BufferedReader br = null;
		StringBuffer sb = new StringBuffer();
		try {
			reader = new FileReader(file);
			br = new BufferedReader(reader);
			String s = null;
			try {
				while ((s = br.readLine()) != null) {
					sb.append(s + "\n");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				br.close();
			}
			if (reader != null) {
				reader.close();
			}
		}

		return sb.toString();
	}

	/**
	 * Opens the file in append mode, which creates it if absent, and writes the line followed by a
	 * line separator. If opening fails, the trace is printed and the line is dropped.
	 */
	public static synchronized  void appendLine(String filePath, String line) {
		FileWriter writer = null;
		try {
			File file = new File(filePath);
			writer = new FileWriter(file,true);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (writer != null) {
			PrintWriter pwNode = new PrintWriter(writer);
			pwNode.println(line);
			pwNode.flush();
			try {
				writer.flush();
				if (pwNode != null) {
					pwNode.close();
				}
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized static void write(String content) {
		submitWrite(content);
	}

	/**
	 * Returns the files to upload and deletes every other entry except today's file, which is
	 * neither returned nor deleted. A file is returned only if it is a plain file whose name
	 * contains "txt", is not today's file, is at most 0.5 MB and is dated within the last 240
	 * hours. Returns null if the directory can't be listed.
	 */
	static List<File> listLogFiles(String logDir2) {
		List<File> list = new ArrayList<File>();
		File[] listFiles = new File(logDir2).listFiles();

		if (listFiles == null) {
			list = null;
		} else {
			for (int i = 0; i < listFiles.length; ++i) {
				// The date is taken from the name up to the dot before "txt", so "2020-01-02.txt"
				// gives "2020-01-02". A name without "txt" before it gets date 0 and is deleted by
				// the checks below.
				int txtIndex = listFiles[i].getName().lastIndexOf("txt");
				long fileDate = txtIndex > 0 ? TimeUtils.parseDateMillis(listFiles[i].getName().substring(0,
						txtIndex - 1)) : 0;
				long currentDate = System.currentTimeMillis();
				// 240 * 3600 * 1000 is 864,000,000 ms (ten days), which still fits in an int. A
				// file eleven days old gives false and is deleted, and so does a date of 0.
				boolean isover = (currentDate - fileDate) < 240 * 3600 * 1000;
				if (listFiles[i].isDirectory() || listFiles[i].getName().lastIndexOf("txt") == -1
						|| listFiles[i].getName().equals(TimeUtils.getNowDate() + ".txt") || AdsorbLog.getSizeMb(listFiles[i]) > 0.5
						|| isover == false) {
					// Today's file meets the outer condition by its name alone, and it is kept so
					// that the day's writes can continue into it.
					if (!listFiles[i].getName().equals(TimeUtils.getNowDate() + ".txt")) {
						listFiles[i].delete();
					}
				} else {
					list.add(listFiles[i]);
				}
			}
		}
		return list;
	}

	/**
	 * The result of available() on a fresh stream is used as the byte count and is divided by
	 * 2^20, so 524288 bytes gives 0.5. A missing or unreadable file gives 0.
	 */
	public static double getSizeMb(File file) {
		double size = 0.0;
		if (file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				size = fis.available();
				fis.close();
			} catch (Exception localException) {
			}
		}
		return size / 1048576;
	}

	private static void submitWrite(String content) {
		TaskExecutor.getInstance().execute(new AdsorbLogWriteTask(content));
	}

	public synchronized static void uploadPending() {
		PreferenceStore session = PreferenceStore.getInstance();
		boolean isWifi = NetworkUtils.getNetworkType() == 2;
		// 是否是WiFi网络
		if (!session.getUploadAdsorbLog().equals(TimeUtils.getNowDate())) {
			// The task is queued on any network, but it uploads only when isWifi is true. Without
			// WiFi it still runs listLogFiles, which prunes the directory.
			TaskExecutor.getInstance().execute(new AdsorbLogUploadTask(isWifi));
		}
	}
}
