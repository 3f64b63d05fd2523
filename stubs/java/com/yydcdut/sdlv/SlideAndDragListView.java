// Stand-in for com.yydcdut.sdlv.SlideAndDragListView (outside code not served by any registry).
package com.yydcdut.sdlv;

public interface SlideAndDragListView {
}
