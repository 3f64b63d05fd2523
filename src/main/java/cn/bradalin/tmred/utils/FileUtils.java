/*
 * Static helpers over java.io.File and Android storage: whole-file and ranged reads, writes into
 * the app's sound and favorite folders, recursive deletion and clearing, selection of log files by
 * name, media store updates and a blocking HTTP download. The deletion helpers call one another
 * recursively and pass their outcome through the shared deleteResult field as well as their return
 * values. Media changes reach the system in two ways: rows are deleted from the video store
 * directly, or a scan broadcast is sent through AppContextLike's context. None of the methods
 * start their own threads except deleteAsync, so callers run file and network work on whatever
 * thread they call from.
 */
package cn.bradalin.tmred.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import cn.bradalin.tmred.api.AppConfig;
import cn.bradalin.tmred.app.AppContextLike;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Static file helpers for app storage, deletion, log listing, media scanning and download. Methods
 * touching deleteResult share one static field, so concurrent callers can overwrite each other's
 * result.
 */
public class FileUtils {

	private static String rootPath = "/sdcard/";
	private static String appDirName = "x1/";

	/**
	 * mkdirs also creates any missing parent folders, and a path that already exists, even as a
	 * plain file, is left untouched.
	 */
	public static void createDir(String path) {
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
	}

	public static byte[] readFileBytes(String filePath) throws IOException {
		File file = new File(filePath);
		if (file.exists()) {
			// Length is cast to int, so files over 2 GB give a wrong initial capacity; the buffer
			// still grows as bytes are appended.
			int fileSize = (int) file.length();
			InputStream is = new FileInputStream(file);
			ByteArrayBuffer bos = new ByteArrayBuffer(fileSize);
			byte[] temp = new byte[1024];
			int i = 0;
			// Reads until end of stream rather than trusting fileSize, so a file that grows during
			// the read is still fully copied.
			while ((i = is.read(temp)) != -1) {
				bos.append(temp, 0, i);
			}
			is.close();
			// toByteArray returns only the appended bytes, e.g. a 3000-byte file read as 1024 +
			// 1024 + 952 yields exactly 3000 bytes.
			return bos.toByteArray();
		}
		// Returns null, not an empty array, when the file does not exist.
		return null;
	}

	/**
	 * Writes data to AppConfig.soundDir + fileName and returns that path; fileName is appended as
	 * is, so it lands inside soundDir only when soundDir ends with a separator.
	 */
	public static String saveFile(String fileName, byte[] data)
			throws IOException {
		File fileDir = new File(AppConfig.soundDir);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		String path = AppConfig.soundDir + fileName;
		File file = new File(path);
		// FileOutputStream truncates an existing file, so saving under an existing name replaces
		// its contents.
		if (!file.exists()) {
			file.createNewFile();
		}
		FileOutputStream os = new FileOutputStream(file);
		os.write(data);
		os.close();
		return path;
	}
	
	/**
	 * Same steps as saveFile, but the target folder is AppConfig.rootDir + "/FAVORATE/" and a file
	 * of the same name is overwritten.
	 */
	public static String saveFavoriteFile(String fileName, byte[] data)
			throws IOException {
		File fileDir = new File(AppConfig.rootDir +"/FAVORATE/");
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		String path = AppConfig.rootDir +"/FAVORATE/"+ fileName;
		File file = new File(path);
		if (!file.exists()) {
			file.createNewFile();
		}
		FileOutputStream os = new FileOutputStream(file);
		os.write(data);
		os.close();
		return path;
	}

	/**
	 * Deletes on a new background thread and reports no result to the caller.
	 */
	public static void deleteAsync(String path){
		new Thread(new DeleteTask(path)).start();
	}
	
	/**
	 * Returns false for a missing path; otherwise dispatches to file or directory deletion.
	 */
	static boolean deletePath(String path) {
		// Reset first so a missing path reports false even when an earlier call left deleteResult
		// true.
		deleteResult = false;
		File f = new File(path);
		if (!f.exists())
			return deleteResult;
		if (f.isFile()) {
			return deleteFile(path);
		} else {
			return deleteDirectory(path);
		}
	}
	
	/**
	 * 删除一个文件夹
	 */
	public static boolean deleteDirectory(String dirPath) {
		// A trailing separator is added so the path always names the directory itself.
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		File dirFile = new File(dirPath);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return false;
		}
		// Starts true so an empty directory falls through to deleting itself.
		deleteResult = true;
		File[] files;
		// listFiles gives only direct children; subfolders are emptied by the recursive call below
		// before their own delete.
		files = dirFile.listFiles();
		// Stops at the first child that fails, leaving the rest and the directory in place.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				/** 删除子文件 **/
				final String s = files[i].getAbsolutePath();
				// deleteFile returns true whenever the child was an existing file, so a child
				// whose delete() fails does not stop the loop here; it shows up later when
				// dirFile.delete() fails on the non-empty directory.
				deleteResult = deleteFile(s);
				if (!deleteResult)
					break;
			} else {
				/* 删除子文件夹 */
				deleteResult = deleteDirectory(files[i].getAbsolutePath());
				// The recursive call writes deleteResult itself and its return value is stored
				// again, so after the loop the field holds the last child's outcome.
				if (!deleteResult)
					break;
			}
		}
		// delete() on a directory succeeds only once it is empty, so any child left behind makes
		// the method return false.
		if (!deleteResult)
			return false;
		/* 删除当前目录 */
		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Written by deletePath, deleteDirectory, deleteFile and fileExists; each returns the value
	 * right after setting it, and recursive deleteDirectory calls overwrite it mid-loop.
	 */
	private static boolean deleteResult = false;

	/**
	 * 删除文件
	 */
	public static boolean deleteFile(String filePath) {
		// Reports true once the file existed, whatever delete() itself returns.
		deleteResult = false;
		File file = new File(filePath);
		// isFile already implies exists, so a directory or a missing path gives false.
		if (file.isFile() && file.exists()) {
			file.delete();
			deleteResult = true;
		}
		return deleteResult;
	}
	
	/**
	 * 判断某个文件是否存在
	 */
	public static boolean fileExists(String filePath) {
		// Unlike deleteFile, a directory counts here; the result also passes through deleteResult.
		File file = new File(filePath);
		deleteResult = false;
		if (file.exists()) {
			deleteResult = true;
		}
		return deleteResult;
	}
	
	/**
	 * 复制文件
	 */
	public static boolean copyFile(File srcFile, File destFile) { 
		boolean result = false;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(srcFile);
			// FileOutputStream creates or truncates destFile, and its parent folder must already
			// exist, otherwise opening throws and false is returned.
			out = new FileOutputStream(destFile);
			byte[] buffer = new byte[2048];
			// Any IOException is logged and yields false; a partial destination file may remain.
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			result = true;
		} catch (IOException e) {
			LogUtils.print("copy fail");
		} finally {
			// Both streams are closed whether or not the copy finished; a failing close is only
			// printed and does not change result.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close(); 
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	
	/**
	 * 读取文件
	 */
	public static byte[] readFileRange(String filePath, int offset, int len) {
		byte[] fileData = null;
		if (filePath == null)
			return fileData;
		File file = new File(filePath);
		if (!file.exists()) {
			LogUtils.d("Files", "readFromFile: file not found");
			return fileData;
		}
		
		// A len of -1 means read from offset to the end of the file.
		if (len == -1)
			len = (int) file.length();

		LogUtils.d("Files", "readFromFile : offset = " + offset + " len = "
				+ len + " offset + len = " + (offset + len));

		// avoid some exceptional cases
		try {
			// Three checks guard the read: e.g. for a 100-byte file, offset 90 with len 10 passes
			// (100 is not over 100), offset 90 with len 20 is rejected, and a len of -1 becomes
			// 100, so then only offset 0 passes.
			if (offset < 0) {
				LogUtils.d("Files", "readFromFile invalid offset:" + offset);
			} else if (len <= 0) {
				LogUtils.d("Files", "readFromFile invalid len:" + len);
			} else if ((offset + len) > (int) file.length()) {
				LogUtils.d("Files", "readFromFile invalid file len:"
						+ file.length());
			} else {
				RandomAccessFile rafile;
				// Opened read-only; seek moves to offset and readFully reads exactly len bytes.
				rafile = new RandomAccessFile(filePath, "r");
				fileData = new byte[len];
				rafile.seek(offset);
				rafile.readFully(fileData);
				rafile.close();
			}
		} catch (Exception e) {
			LogUtils.d("Files",
					"readFromFile : errMsg = " + e.getMessage());
			e.printStackTrace();
		}
		// Null is returned on every invalid argument or read error.
		return fileData;
	}
	
	/**
	 * 读取目录下符合条件的Teemo日志文件
	 */
	public static List<File> listTeemoLogs(String dirPath){
		List<File> teemoLogList = new ArrayList<File>();
		File dirFile = new File(dirPath);
		if(dirFile.isDirectory()){
			// listFiles is reached only for a directory, and the list keeps its order, which the
			// file system does not sort.
			File[] files = dirFile.listFiles();
			for(int i = 0; i < files.length; i++){
				// Matches any name containing "teemo.log", including rotated variants.
				if(files[i].getName().contains("teemo.log")){
					teemoLogList.add(files[i]);
				}
			}
		}
		return teemoLogList;
	}
	
	/**
	 * 读取目录下符合条件的腾讯SDK自己生成的日志文件
	 */
	public static List<File> listSdkLogs(String dirPath){
		List<File> sdkLogList = new ArrayList<File>();
		File dirFile = new File(dirPath);
		// Today's and yesterday's dates come from TimeUtils, so the six names pick only the two
		// latest days of imsdk, ilivesdk and QAVSDK logs; older dated files are not listed.
		String imsdkDateLogToday = "imsdk_" + TimeUtils.formatCompactDate(System.currentTimeMillis()) + ".log";
		String ilivesdkDateLogToday = "ilivesdk_" + TimeUtils.formatCompactDate(System.currentTimeMillis()) + ".log";
		String qavsdkDateLogToday = "QAVSDK_" + TimeUtils.formatCompactDate(System.currentTimeMillis()) + ".log";
		String imsdkDateLogYesterday = "imsdk_" + TimeUtils.getYesterdayCompactDate() + ".log";
		String ilivesdkDateLogYesterday = "ilivesdk_" + TimeUtils.getYesterdayCompactDate() + ".log";
		String qavsdkDateLogYesterday = "QAVSDK_" + TimeUtils.getYesterdayCompactDate() + ".log";
		if(dirFile.isDirectory()){
			File[] files = dirFile.listFiles();
			for(int i = 0; i < files.length; i++){
				// Only the imsdk name uses contains; the others must match exactly, for today or
				// yesterday.
				if(files[i].getName().contains(imsdkDateLogToday) || files[i].getName().equals(ilivesdkDateLogToday) || files[i].getName().equals(qavsdkDateLogToday)
						|| files[i].getName().equals(imsdkDateLogYesterday) || files[i].getName().equals(ilivesdkDateLogYesterday) || files[i].getName().equals(qavsdkDateLogYesterday)){
					sdkLogList.add(files[i]);
				}
			}
		}
		return sdkLogList;
	}
	
	/**
	 * 读取目录下符合条件的腾讯SDK自己生成的日志文件，通过日期
	 */
	public static List<File> listSdkLogsByDate(String dirPath, String date){
		List<File> sdkLogList = new ArrayList<File>();
		File dirFile = new File(dirPath);
		if(AppStringUtils.isEmpty(date)){
			// An empty date turns the names into patterns matching any eight-digit date.
			date = "\\d{8}";
		}
		// The names keep the Today suffix but use the given date; with the \d{8} default, imsdk_
		// followed by any eight digits and then .log matches.
		String imsdkDateLogToday = "imsdk_" + date + ".log";
		String ilivesdkDateLogToday = "ilivesdk_" + date + ".log";
		String qavsdkDateLogToday = "QAVSDK_" + date + ".log";
		if(dirFile.isDirectory()){
			File[] files = dirFile.listFiles();
			for(int i = 0; i < files.length; i++){
				com.alipay.sdk.g.h_2.d("Files_Video_Call", "getTencentSDKLog- files[i].getName():" + files[i].getName());
				// Names are matched as regular expressions, so the dots in ".log" match any
				// character.
				if(files[i].getName().matches(imsdkDateLogToday) || files[i].getName().matches(ilivesdkDateLogToday) || files[i].getName().matches(qavsdkDateLogToday)){
					// Reached only on a full-name match: matches is anchored at both ends, so a
					// name with extra text around the pattern is skipped, unlike the contains test
					// in listSdkLogs.
					sdkLogList.add(files[i]);
				}
			}
		}
		return sdkLogList;
	}
	
	/**
	 * 读取目录下符合条件的Teemo日志文件
	 */
	public static List<File> listR1Logs(String dirPath){
		List<File> r1LogFiles = new ArrayList<File>();
		File dirFile = new File(dirPath);
		if(dirFile.isDirectory()){
			File[] files = dirFile.listFiles();
			for(int i = 0; i < files.length; i++){
				com.alipay.sdk.g.h_2.d("Files_Video_Call","getR1LogFileFromPath - files[i].getName():" + files[i].getName());
				// Same filter as listTeemoLogs; only the per-file log call differs.
				if(files[i].getName().contains("teemo.log")){
					r1LogFiles.add(files[i]);
				}
			}
		}
		return r1LogFiles;
	}
	
	/**
	 * 清除文件夹
	 */
	public static void clearDirectory(String absolutePath, boolean isSelf) {
		// Recursively deletes children; the root itself is deleted only when isSelf is true.
		if(Utils.isBlank(absolutePath)){
			return;
		}
		try {
			// A plain file with isSelf false is left alone; with isSelf true it is deleted
			// directly.
			File file = new File(absolutePath);
			if (file.isDirectory()) {
				File files[] = file.listFiles();
				// Children are cleared with isSelf true, so files and emptied subfolders go
				// depth-first before the root is checked.
				for (int i = 0; i < files.length; i++) {
					clearDirectory(files[i].getAbsolutePath(), true);
				}
			}
			if (isSelf) {
				if (!file.isDirectory()) {
					file.delete();
				} else {
					// A directory is removed only if every child was deleted, since delete() fails
					// on a non-empty directory.
					if (file.listFiles().length == 0) {
						file.delete();
					}
				}
			}
		} catch (Exception e) {
			// Exceptions, e.g. from a null listFiles result on an unreadable folder, are printed
			// and stop the clear at that point, leaving the remaining entries.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 清除视频文件夹，并从媒体库中移除对应记录
	 */
	public static void clearVideoDirectory(String absolutePath, boolean isSelf, Context context) {
		// Walks the tree in the same order as clearDirectory, but each file also loses its video
		// store row.
		if(Utils.isBlank(absolutePath)){
			return;
		}
		try {
			File file = new File(absolutePath);
			if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					clearVideoDirectory(files[i].getAbsolutePath(), true, context);
				}
			}
			if (isSelf) {
				if (!file.isDirectory()) {
					// Rows are matched on the DATA column equal to this absolute path, so only
					// entries indexed under exactly that path are removed.
					ContentResolver cr = AppContextLike.getContext()
							.getContentResolver();
					// The media store entry is removed before the file so the gallery does not
					// keep a stale record.
					cr.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + " = ?", new String[]{absolutePath});
					// Files named with "cut_video" lose their media record but are kept on disk.
					if (!file.getName().contains("cut_video")) {
						file.delete();
					}
				} else {
					if (file.listFiles().length == 0) {
						file.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 得到路径中，文件名（不包括扩展名）
	 */
	public static String getFileNameWithoutExtension(String filePath){
		String fileNameWithoutExtension = null;
        int start = filePath.lastIndexOf("/");  
        int end = filePath.lastIndexOf(".");  
        
        // Returns null when the path has no slash or no dot; a dot before the last slash gives a
        // wrong substring.
        if (start != -1 && end != -1) {  
        	// For "/a/b/song.mp3", start is 4 and end is 9, giving "song".
        	fileNameWithoutExtension = filePath.substring(start+1, end);
        }
        return fileNameWithoutExtension;
	}
	
	public static String renameFile(String filePath, String newFileName){
		// Without a dot the whole path becomes the extension.
		String extension = filePath.substring(filePath.lastIndexOf(".")+1);
		int start = filePath.lastIndexOf("/");  
        String prefix = "";  
        if (start != -1) {
        	// For "/a/b/song.mp3" renamed to "tune", prefix is "/a/b" and extension "mp3", giving
        	// "/a/b/tune.mp3"; a path without a slash gets a leading "/".
        	prefix = filePath.substring(0,start);
        }
        String newFilePath = prefix + "/" + newFileName + "." + extension;
        File file = new File(filePath);
        if(file.exists()){
        	// The returned path is built whether or not the file existed or renameTo succeeded.
        	file.renameTo(new File(newFilePath));
        }
        // Both old and new paths are scanned so the media store drops the old entry and indexes
        // the new one.
        scanMediaFile(filePath);
        scanMediaFile(newFilePath);
		return newFilePath;
	}
	
	public static void scanMediaFile(String filePath){
		if (!Utils.isBlank(filePath)) {
			Uri contentUri = Uri.parse(FILE_SCHEME + filePath);
			Intent scanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
			AppContextLike.getContext().sendBroadcast(scanIntent);
		}
	}
	
	/**
	 * Subfolder created under either the external pictures folder or the internal files folder.
	 */
	private static String TAKE_PHOTO_PATH = "takephoto";
	private static final String FILE_SCHEME = "file://";
	/**
	 * 得到拍照的照片的路径
	 */
	public static String getTakePhotoDir(Context context) {

		String fileDir = "";
		// getExternalFilesDir can return null when shared storage is unavailable, which sends the
		// method to the internal branch; either branch creates the folder on first use.
		File externalDir = context.getExternalFilesDir(
				Environment.DIRECTORY_PICTURES);
		// 如果外部存在
		if ((Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())
				|| Environment.isExternalStorageRemovable())
				&& externalDir != null) {
			File dir = new File(externalDir.getPath()
					+ File.separator + TAKE_PHOTO_PATH);
			if (!dir.exists())
				dir.mkdirs();
			fileDir = dir.getAbsolutePath();
		} else {
			// The fallback uses AppContextLike's context for the internal files folder, not the
			// context argument.
			File dir = new File(AppContextLike.getContext().getFilesDir().getPath()
					+ File.separator + TAKE_PHOTO_PATH);
			if (!dir.exists())
				dir.mkdirs();
			fileDir = dir.getAbsolutePath();
		}
		return fileDir;
	}
	
	/**
	 * 下载文件
	 */
	public static File downloadFile(String fileUrl, String destFileDir){  
        URL url;  
        try {  
            url = new URL(fileUrl);  
            //如果SD卡存在，则下载文件  
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){  
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
                // The reported length is discarded; the loop below relies on end of stream
                // instead.
                conn.getContentLength();  
                InputStream is = conn.getInputStream();  
                // destFileDir is used as the full file path, not a folder, and an existing file
                // there is overwritten.
                File file = new File(destFileDir);  
                FileOutputStream fos = new FileOutputStream(file);  
                BufferedInputStream bis = new BufferedInputStream(is);  
                byte[] buffer = new byte[2048];  
                int len ;  
                int total=0;  
                while((len =bis.read(buffer))!=-1){  
                    fos.write(buffer, 0, len);  
                    total+= len;  
                }  
                if(fos!=null){  
                    fos.close();  
                }  
                if(bis!=null){  
                    bis.close();  
                }  
                if(is!=null){  
                    is.close();  
                }  
                if(conn!=null){  
                    conn.disconnect();  
                }  
                // Returned once the whole body is written; getInputStream throws for HTTP error
                // responses, which ends in the null result below.
                return file;  
            }else{  
                // Without mounted external storage nothing is fetched.
                return null;  
            }  
        } catch (IOException e) {  
            // Every failure returns null, and streams opened before the failure are not closed.
            return null;  
        }catch (Exception e) {  
            // Covers non-IO failures with the same null, e.g. a ClassCastException when the URL's
            // connection is not HTTP.
            return null;  
        }      
	}

	/*
	 * The forms other callers use for the listings above.
	 */

	public static String getPhotoDir(Context context) {
		return getTakePhotoDir(context);
	}

	public static List<File> findLogFiles(String dirPath) {
		return listTeemoLogs(dirPath);
	}

	public static List<File> getFiles(String dirPath) {
		// Same filter as findLogFiles, reached through listR1Logs.
		return listR1Logs(dirPath);
	}

	public static List<File> listLogFiles(String dirPath) {
		return listSdkLogs(dirPath);
	}

	public static List<File> getFilesByDate(String dirPath, String date) {
		return listSdkLogsByDate(dirPath, date);
	}

	/**
	 * Path form of copyFile; it builds File objects without checking that either path exists.
	 */
	public static boolean copyFile(String srcPath, String destPath) {
		return copyFile(new File(srcPath), new File(destPath));
	}
}
