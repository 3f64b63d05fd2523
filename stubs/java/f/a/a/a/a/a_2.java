// Stand-in for f.a.a.a.a.a, the obfuscated name of pinyin4j's
// BadHanyuPinyinOutputFormatCombination (pinyin4j 2.5.1 is served; "_2" because the app's files
// name it so).
package f.a.a.a.a;

public class a_2 extends Exception {

    public a_2(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
