/*
 * Static helpers that turn millisecond counts, byte counts and long text into display strings.
 */
package cn.bradalin.tmred.utils;

public class FormatUtils {

	/**
	 * 格式化时长显示，例如 01:34
	 */
	public static String formatDuration(int milliseconds) {
		// Remainders are dropped: 94500 ms gives 94 s, which is 1 minute and 34 seconds, shown as
		// 01:34.
		int seconds = milliseconds / 1000;
		int secondPart = seconds % 60;
		int minutePart = seconds / 60;
		return ((minutePart < 10) ? ("0" + minutePart) : minutePart) + ":"
				+ ((secondPart < 10) ? ("0" + secondPart) : secondPart);
	}
	public static String formatMinutesSeconds(int milliseconds) {
		int seconds = milliseconds / 1000;
		int secondPart = seconds % 60;
		int minutePart = seconds / 60;
		// Unpadded form: 94000 ms becomes 1'34".
		return  minutePart + "'" + secondPart + "\"";
	}
	
	public static String truncate(String text, int length) {
		// Needs a non-negative length. For example, "abcdef" with 3 gives "abc...", and a length
		// at or past the text size returns the text whole.
		int truncated = (text.length() < length) ? text.length() : length;
		String truncatedText = text.substring(0, truncated);
		if (truncated < text.length()) {
			truncatedText = truncatedText + "...";
		}
		return truncatedText;
	}
	
	public static String formatFileSize(long fileSize){
		String fileSizeString = "";
		if(fileSize < 100l){
			fileSizeString = fileSize + "B";
		} else if(fileSize < 100 * 1024l){
			// Truncating integer math keeps one decimal: 1536 bytes gives 15360/1024 = 15, shown
			// as 1.5K.
			double fileSizeShow = (double) (fileSize * 10l / 1024l) / 10l;
			fileSizeString = fileSizeShow + "K";
		} else{
			// From 102400 bytes up the unit is M: 2097152 bytes gives 20, shown as 2.0M.
			double fileSizeShow = (double) (fileSize * 10l / 1024l / 1024l) / 10l;
			fileSizeString = fileSizeShow + "M";
		}
		return fileSizeString;
	}

	/** mm:ss of a play position or length in milliseconds. */
	public static String formatTime(int milliseconds) {
		return formatDuration(milliseconds);
	}
}
