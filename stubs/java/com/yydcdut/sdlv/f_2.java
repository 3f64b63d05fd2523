// Stand-in for com.yydcdut.sdlv.f, SlideAndDragListView's Menu under its obfuscated name (not
// served; "_2" because the app's files name it so): the slide menu of the list's items, made with
// whether an item goes transparent while dragged and whether it may slide over its menu. The app
// adds no menu buttons, so items do not slide open.
package com.yydcdut.sdlv;

public class f_2 {

    public final boolean transparentWhileDragging;
    public final boolean slideOver;

    public f_2(boolean transparentWhileDragging, boolean slideOver) {
        this.transparentWhileDragging = transparentWhileDragging;
        this.slideOver = slideOver;
    }
}
