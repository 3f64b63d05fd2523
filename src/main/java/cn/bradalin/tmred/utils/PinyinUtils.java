package cn.bradalin.tmred.utils;

public class PinyinUtils {
	/**
	 * Each character in the CJK range U+4E00 to U+9FA5 becomes its first pinyin reading; other
	 * characters are kept as they are. Input is trimmed.
	 */
	public static String toPinyin(String str) {
		f.a.a.a.b_2 format = new f.a.a.a.b_2();
		format.a(f.a.a.a.a_2.b);
		format.a(f.a.a.a.c_2.b);
		format.a(f.a.a.a.d_2.b);
		char[] cs = str.trim().toCharArray();
		String s = "";
		try {
			for(int i=0,len=cs.length; i<len; i++){
				char c = cs[i];
				if(Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {//如果是中文
					String[] temp = f.a.a.c_2.a(c, format);
					s += temp[0];
				}else{//其他字符原样保留
					s += Character.toString(c);
				}
			}
		} catch (f.a.a.a.a.a_2 e) {
			e.printStackTrace();
		}
		return s;
	}

}
