/*
 * Converts Chinese text to lowercase, toneless pinyin with pinyin4j, one syllable per character
 * and no separators. For example, "绿a" gives "lva", because ü is written as v. The input is
 * trimmed first and must not be null.
 */
package cn.bradalin.tmred.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {
	public static String toPinyin(String text) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		char[] cs = text.trim().toCharArray();
		String s = "";
		try {
			for(int i=0,len=cs.length; i<len; i++){
				char c = cs[i];
				// Only characters in U+4E00..U+9FA5 are converted. Everything else, including
				// Latin letters, digits and spaces inside the text, is copied unchanged.
				if(Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {//如果是中文
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(c, format);
					// A character with several readings takes the first reading that pinyin4j
					// returns.
					s += temp[0];
				}else{//其他字符原样保留
					s += Character.toString(c);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// If pinyin4j rejects the output format, the stack trace is printed and the pinyin
			// built so far is returned.
			e.printStackTrace();
		}
		return s;
	}

}
