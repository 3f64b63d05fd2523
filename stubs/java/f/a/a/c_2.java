// Stand-in for f.a.a.c, the obfuscated name of pinyin4j's net.sourceforge.pinyin4j.PinyinHelper
// (pinyin4j 2.5.1 is served; "_2" because the app's files name it so): a(c, format) hands on to
// toHanyuPinyinStringArray.
package f.a.a;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import f.a.a.a.b_2;

public class c_2 {

    public static String[] a(char c, b_2 format) throws f.a.a.a.a.a_2 {
        try {
            return PinyinHelper.toHanyuPinyinStringArray(c, format.format());
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            throw new f.a.a.a.a.a_2(e);
        }
    }
}
