package cn.bradalin.tmred.videocall.base;

/**
 * 通话状态信息
 */
public enum CallState {
    InValide(-1),//无效状态
    CallOutWaiting(0),//主叫等待
    CallOutWaiting_CameraOk(12),//主叫等待界面的时候,摄像头打开成功
    CallOutWaiting_OtherReceiveCall(15),//主叫等待界面的时候,其他人收到了call消息(处于响铃状态)
    CallInWaiting(1),//被叫等待
    OneKeyHome(13),//在恋爱之家点击进入通话
    OneKeyHomeConvert2VideoCall(14),//在恋爱之家点击切换到通话界面
    LiveAudioing(2),//进行音频直播
    LiveVideoing(3),//进行视频直播
    HangUping(4),//主动挂断
    HangUped(5),//已经挂断
    TimeOut(6),//超时
    RejectByOtherSide(7),//被另一方拒绝了
    CancelBySelf(8),//主动取消连接{收到后台被叫方就在等待期间,自动取消连接}
    CancelByOtherSide(9),//收到另一个方面取消了通话{收到后台的主动取消连接消息}

    /**
     * Shares the value 8 with CancelBySelf, so the two cannot be told apart by getValue.
     */
    RejectCallIn(CancelBySelf.getValue()),//拒绝来电,发给主叫方
    /**
     * Shares the value 9 with CancelByOtherSide.
     */
    NetWorkUnAvailabe(CancelByOtherSide.getValue()), //网络不可用

    Convert2LowQuality(10),//自动切换到低清晰度
    Convert2AudioCall(11),//切换到音频通话

    /**
     * Shares the value 12 with CallOutWaiting_CameraOk; any lookup by value has to decide which
     * one it means.
     */
    LineBusy(12);//{和"CallOutWaiting_CameraOk"相同的值展示"当前已被占线"}


    private int state;

    CallState(int state) {
        this.state = state;
    }

    public int getValue() {
        return this.state;
    }
}
