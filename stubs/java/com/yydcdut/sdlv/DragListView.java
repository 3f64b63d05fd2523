// Stand-in for com.yydcdut.sdlv.DragListView (outside code not served by any registry).
package com.yydcdut.sdlv;

public interface DragListView {
}
