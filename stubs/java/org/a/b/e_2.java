// Stand-in for org.a.b.e, the obfuscated name of jsoup's org.jsoup.nodes.Document (jsoup is
// served; "_2" because the app's files name it so): d(query) is the document's select(query);
// toString is the document's HTML.
package org.a.b;

import org.a.d.b_2;
import org.jsoup.nodes.Document;

public class e_2 {

    private final Document document;

    public e_2(Document document) {
        this.document = document;
    }

    public b_2 d(String cssQuery) {
        return new b_2(document.select(cssQuery));
    }

    @Override
    public String toString() {
        return document.toString();
    }
}
