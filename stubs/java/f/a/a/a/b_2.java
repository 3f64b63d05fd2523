// Stand-in for f.a.a.a.b, the obfuscated name of pinyin4j's HanyuPinyinOutputFormat (pinyin4j
// 2.5.1 is served; "_2" because the app's files name it so): the a(...) setters hand on to
// setCaseType, setToneType and setVCharType.
package f.a.a.a;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

public class b_2 {

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public void a(a_2 caseType) {
        format.setCaseType(caseType.type);
    }

    public void a(c_2 toneType) {
        format.setToneType(toneType.type);
    }

    public void a(d_2 vCharType) {
        format.setVCharType(vCharType.type);
    }

    public HanyuPinyinOutputFormat format() {
        return format;
    }
}
