/*
 * Frames and unframes binary packets and orders them for sending. createPacket writes a 3-byte
 * big-endian length, a constant byte 4 and the type byte ahead of the payload. parsePacket reads
 * version and type from the first two bytes of its input and keeps the rest as payload with an
 * arrival stamp. compareTo puts type 64 ahead of all else and otherwise the larger stamp first;
 * equals and hashCode look only at type.
 */
package cn.bradalin.tmred.videocall.bean;

public class DataWrapper implements Comparable<DataWrapper> {

    public int type;
    public byte[] bytes;
    public String packageName;
    public String tag;
    public String id;
    public int version;
    public int length;

    public long stamp;

    public boolean isSend;
    public DataWrapperState state;

    /**
     * 拷贝构造函数,不复制id、tag和state
     */
    public DataWrapper(DataWrapper data) {
        this.type = data.type;
        // bytes shares the source's array rather than copying it, so changes through either
        // wrapper are seen by both.
        this.bytes = data.bytes;
        this.version = data.version;
        this.length = data.length;

        this.packageName = data.packageName;
        this.isSend = data.isSend;
        this.stamp = data.stamp;
    }


    public DataWrapper() {

    }

    public static byte[] createPacket(DataWrapper info) {
        int type = info.type;
        byte[] data = info.bytes;
        // The two extra bytes count the marker and type bytes, so a null payload still gives 2; 10
        // data bytes give payloadSize 12, pktSize 15 and header 0,0,12,4,type.
        int payloadSize = data != null ? data.length + 2 : 2;


        // Writes the length, including those two bytes, back onto the argument.
        info.length = payloadSize;
        int pktSize = 3 + payloadSize;
        // Only 24 bits of length are written, so payloadSize above 16777215 loses its high bits.
        byte[] tmp = new byte[]{
                (byte) (payloadSize >> 16 & 255), (byte) (payloadSize >> 8 & 255), (byte) (payloadSize & 255),
                4, (byte) type};
        byte[] pkt = new byte[pktSize];
        System.arraycopy(tmp, 0, pkt, 0, tmp.length);
        if (data != null) {
            System.arraycopy(data, 0, pkt, tmp.length, data.length);
        }
        return pkt;
    }

    public static DataWrapper parsePacket(byte[] pkt) {
        DataWrapper info = null;
        // Inputs shorter than 2 bytes return null; exactly 2 bytes give an empty payload.
        if (pkt.length >= 2) {
            info = new DataWrapper();
            // Bytes are signed, so a version or type above 127 comes out negative.
            info.version = pkt[0];
            info.type = pkt[1];
            info.length = pkt.length - 2;
            byte[] data = new byte[pkt.length - 2];
            System.arraycopy(pkt, 2, data, 0, data.length);
            info.bytes = data;
            info.stamp = System.currentTimeMillis();
        }
        return info;
    }

    @Override
    public int compareTo(DataWrapper dataWrapper) {
        int result = 0;
        int state = 64;
        //如果同为TCP udp/tcp消息
        if (dataWrapper.type == state && this.type == state) {
            result = 0;
        } else if (this.type == state) {
            result = -1;
        } else if (dataWrapper.type == state) {
            result = 1;
        } else {//其他情况一律按照被推送的时间进行排队
            // Stamps sort in reverse: with this at 100 and the other at 200 the result is 1, so
            // the entry stamped 200 comes first.
            if ((dataWrapper.stamp - this.stamp) > 0) {
                result = 1;
            } else if ((dataWrapper.stamp - this.stamp) < 0) {
                result = -1;
            } else {
                result = 0;
            }
        }
        return result;
    }

    public enum DataWrapperState {
        Created(0),
        WaitSend(1),
        Sending(2),
        Sended(3),
        Canceled(4);


        private int mValue;

        DataWrapperState(int value) {
            this.mValue = value;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DataWrapper that = (DataWrapper) o;
        // Payload and stamp are ignored, so any two wrappers of the same type are equal, matching
        // hashCode returning type.
        return type == that.type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
