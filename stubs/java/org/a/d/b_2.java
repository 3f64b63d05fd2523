// Stand-in for org.a.d.b, the obfuscated name of jsoup's org.jsoup.select.Elements (jsoup is
// served; "_2" because the app's files name it so): the selected elements, each as org.a.b.f_2.
package org.a.d;

import org.a.b.f_2;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.Iterator;

public class b_2 implements Iterable<f_2> {

    private final Elements elements;

    public b_2(Elements elements) {
        this.elements = elements;
    }

    public int size() {
        return elements.size();
    }

    @Override
    public Iterator<f_2> iterator() {
        final Iterator<Element> each = elements.iterator();
        return new Iterator<f_2>() {
            @Override
            public boolean hasNext() {
                return each.hasNext();
            }

            @Override
            public f_2 next() {
                return new f_2(each.next());
            }
        };
    }
}
