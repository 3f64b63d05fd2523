// Stand-in for org.a.b.f, the obfuscated name of jsoup's org.jsoup.nodes.Element (jsoup is served;
// "_2" because the app's files name it so): a(key, value) is the element's attr(key, value).
package org.a.b;

import org.jsoup.nodes.Element;

public class f_2 {

    private final Element element;

    public f_2(Element element) {
        this.element = element;
    }

    public f_2 a(String key, String value) {
        element.attr(key, value);
        return this;
    }
}
