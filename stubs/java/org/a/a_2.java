// Stand-in for org.a.a, the obfuscated name of jsoup's org.jsoup.Jsoup (jsoup is served; "_2"
// because the app's files name it so): a(html) hands on to Jsoup.parse.
package org.a;

import org.a.b.e_2;
import org.jsoup.Jsoup;

public class a_2 {

    public static e_2 a(String html) {
        return new e_2(Jsoup.parse(html));
    }
}
