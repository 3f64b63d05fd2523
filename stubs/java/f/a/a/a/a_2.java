// Stand-in for f.a.a.a.a, the obfuscated name of pinyin4j's HanyuPinyinCaseType (pinyin4j 2.5.1 is
// served; "_2" because the app's files name it so): a upper case, b lower case.
package f.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;

public final class a_2 {

    public static final a_2 a = new a_2(HanyuPinyinCaseType.UPPERCASE);
    public static final a_2 b = new a_2(HanyuPinyinCaseType.LOWERCASE);

    final HanyuPinyinCaseType type;

    private a_2(HanyuPinyinCaseType type) {
        this.type = type;
    }
}
