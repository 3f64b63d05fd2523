// Stand-in for f.a.a.a.c, the obfuscated name of pinyin4j's HanyuPinyinToneType (pinyin4j 2.5.1 is
// served; "_2" because the app's files name it so): a tone number, b no tone, c tone mark.
package f.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public final class c_2 {

    public static final c_2 a = new c_2(HanyuPinyinToneType.WITH_TONE_NUMBER);
    public static final c_2 b = new c_2(HanyuPinyinToneType.WITHOUT_TONE);
    public static final c_2 c = new c_2(HanyuPinyinToneType.WITH_TONE_MARK);

    final HanyuPinyinToneType type;

    private c_2(HanyuPinyinToneType type) {
        this.type = type;
    }
}
