// Stand-in for com.tencent.av.sdk.AVContext of Tencent's AV engine (never on a registry): the
// engine's context; getRoom() is the call room while a call is on, else null.
package com.tencent.av.sdk;

public class AVContext {

    private Object room;

    public Object getRoom() {
        return room;
    }

    public void setRoom(Object room) {
        this.room = room;
    }
}
