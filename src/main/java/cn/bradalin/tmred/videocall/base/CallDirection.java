/*
 * Call direction or entry mode, each constant carrying a fixed int code that convert2Type maps
 * back.
 */
package cn.bradalin.tmred.videocall.base;

public enum CallDirection {
    InvalideType(-1),
    CallIn(1),
    CallOut(2),
    OneKeyHomeEnlarge(3),
    OneKeyHomeConvert2Video(4);//恋爱家中的状态,切换到一起刷视频

    int type;

    CallDirection(int type) {
        this.type = type;
    }

    public int getValue() {
        return this.type;
    }

    /**
     * Linear search over values(); an unknown code falls back to InvalideType, so 2 gives CallOut
     * while 9 and -1 both give InvalideType.
     */
    public static CallDirection convert2Type(int type) {
        CallDirection[] values = CallDirection.values();
        CallDirection callDirectionType = InvalideType;
        for (CallDirection callDirection : values) {
            if (callDirection.getValue() == type) {
                callDirectionType = callDirection;
                break;
            }
        }
        return callDirectionType;
    }
}
