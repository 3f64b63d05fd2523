// Stand-in for com.yydcdut.sdlv.Menu of SlideAndDragListView (not served; the app's obfuscated
// build names it f): the slide menu of the list's items, made with whether an item goes transparent
// while dragged and whether it may slide over its menu. The app adds no menu buttons, so items do
// not slide open.
package com.yydcdut.sdlv;

public class Menu {

    public final boolean transparentWhileDragging;
    public final boolean slideOver;

    public Menu(boolean transparentWhileDragging, boolean slideOver) {
        this.transparentWhileDragging = transparentWhileDragging;
        this.slideOver = slideOver;
    }
}
