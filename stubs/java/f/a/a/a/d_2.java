// Stand-in for f.a.a.a.d, the obfuscated name of pinyin4j's HanyuPinyinVCharType (pinyin4j 2.5.1
// is served; "_2" because the app's files name it so): a "u:", b "v", c the letter u with umlaut.
package f.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public final class d_2 {

    public static final d_2 a = new d_2(HanyuPinyinVCharType.WITH_U_AND_COLON);
    public static final d_2 b = new d_2(HanyuPinyinVCharType.WITH_V);
    public static final d_2 c = new d_2(HanyuPinyinVCharType.WITH_U_UNICODE);

    final HanyuPinyinVCharType type;

    private d_2(HanyuPinyinVCharType type) {
        this.type = type;
    }
}
