// Stand-in for com.chanven.lib.cptr.loadmore.d, the pull-to-refresh library's load-more footer
// factory under its obfuscated name (not served; "_2" because the app's files name it so): a()
// makes the footer. The footer (b_2) is set up with a(adder, click listener) and shows a() normal,
// b() loading, c() no more; the adder (a_2) a(layout id) inflates and adds the footer view.
package com.chanven.lib.cptr.loadmore;

import android.view.View;

public interface d_2 {

    interface a_2 {
        View a(int layoutId);
    }

    interface b_2 {
        void a(a_2 adder, View.OnClickListener clickListener);

        void a();

        void b();

        void c();
    }

    b_2 a();
}
