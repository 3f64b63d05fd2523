/*
 * Opens a TLS connection that trusts only the certificates in a keystore bundled in the app's
 * assets, then frames traffic over it: write sends raw bytes, and readLoop splits the incoming
 * stream into packets that each start with a three-byte big-endian length. The socket and its two
 * data streams are shared fields that connect sets and disconnect clears, so write and readLoop do
 * nothing useful until connect succeeds. Connection changes and each received packet go to the
 * listener given to the constructor.
 */
package cn.bradalin.tmred.tcp;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

import com.evrovan.upd.x1.utils.NativeUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class TcpSocketFactory {

    private Socket socket;
    private DataOutputStream outputStream;// 输出流
    private DataInputStream inputStream;// 输入流
    private final String tag = TcpSocketFactory.class.getSimpleName();
    private TcpSocketListener callback;

    public TcpSocketFactory(TcpSocketListener callback) {
        this.callback = callback;
    }

    /**
     * Any failure in loading the trust store, connecting or wrapping the socket is caught below
     * and reported as onDisconnect rather than thrown.
     */
    public void connect(String ip, int port, int timeOut) throws Exception {
        String KEY_STORE_TRUST_PASSWORD = NativeUtils.a();
        char[] KEY_STORE_PASSWORD = KEY_STORE_TRUST_PASSWORD.toCharArray();
        try {
            KeyStore ks = KeyStore.getInstance("BKS");
            ks.load(AppContextLike.getContext().getApplicationContext().getResources().getAssets().open("cacerts1029"), KEY_STORE_PASSWORD);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init(ks);
            TrustManager[] tm = tmf.getTrustManagers();
            SSLContext ctx = SSLContext.getInstance("SSL");
            ctx.init(null, tm, null);
            // The TCP connect is bounded by timeOut, then the TLS socket is layered over it.
            Socket rawSocket = new Socket();
            rawSocket.connect(new InetSocketAddress(ip, port), timeOut);
            // With autoClose true, closing the SSL socket also closes rawSocket; the handshake
            // starts on the first read or write, so timeOut bounds only the TCP connect.
            socket = (SSLSocket) ctx.getSocketFactory().createSocket(rawSocket, ip, port, true);

            // 连接成功，获取输入输出流
            if (isConnected()) {
                outputStream = new DataOutputStream(socket.getOutputStream());
                inputStream = new DataInputStream(socket.getInputStream());
                if (isConnected()) {
                    callback.onConnect();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onDisconnect();
        }

    }

    public boolean isConnected() {
        try {
            return socket != null && !socket.isClosed() && socket.isConnected();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * True when there is no socket, so a never-connected or already disconnected factory counts as
     * closed; an exception yields false.
     */
    public boolean isOutputClosed() {
        try {
            return socket == null || socket.isClosed() || socket.isOutputShutdown();
        } catch (Exception e) {
        }
        return false;
    }

    public boolean write(byte[] mcmessage) throws IOException {
        if (outputStream != null) {
            outputStream.write(mcmessage);
            // Byte 4 is logged as the message type only when the array reaches it; a failed write
            // throws IOException to the caller instead of returning false.
            if (mcmessage.length > 4) {
                Utils.writeLogIfSpace("TCPSocketFactory.write tcp write success type:" + mcmessage[4] + ", mSocket.isConnected:" + socket.isConnected());
            }
            outputStream.flush();
        } else {
            Utils.writeLogIfSpace("TCPSocketFactory.write tcp write out is null");
            return false;
        }
        return true;
    }

    /**
     * 断开连接 判断连接是否关闭。
     */
    public void disconnect() {
        // Closing a socket's stream closes the socket too, so the explicit close below usually
        // finds it already closed. The finally block always calls onDisconnect and clears all
        // three fields, even when nothing was open.
        try {
            // 关闭输出流
            if (outputStream != null) {
                outputStream.close();
            }
            // 关闭输入流
            if (inputStream != null) {
                inputStream.close();
            }
            if (socket != null && !socket.isClosed()) {
                try {
                    socket.close();
                } catch (Exception e) {
                    LogUtils.d(tag, "mSocket.close()---" + e.getMessage());
                }
            }
            inputStream = null;
            socket = null;
            LogUtils.d(tag, "[TCPSocketFactory.disconnect()] close");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            callback.onDisconnect();
            outputStream = null;
            inputStream = null;
            socket = null;
        }
    }

    /**
     * Blocks, reading one byte at a time, until read returns -1 or inputStream is cleared; returns
     * at once if connect never opened the streams.
     */
    public void readLoop() throws IOException {
        LogUtils.d(tag, "TCPSocketFactory.read() start read");
        byte tempbyte[] = null;
        if (inputStream != null) {

            int readcount = 0; // 每次接收的字节数。
            int headerCount = 0; // 已读取的长度头字节数
            byte length[] = new byte[3]; // 首先取得整个package length。
            byte byteData[] = new byte[1]; // 单字节读取缓冲。
            while ((inputStream != null) && (readcount = inputStream.read(byteData)) > 0) {
                int toTalLength = 0;
                if (byteData != null && headerCount < 3) {
                    System.arraycopy(byteData, 0, length, headerCount, readcount);
                    headerCount++;
                    if (headerCount == 3) {
                        // The header is an unsigned big-endian 24-bit length: 0x00 0x01 0x02 gives
                        // (0 << 16) | (1 << 8) | 2 = 258, and the largest possible length is
                        // 16777215.
                        toTalLength = ((((0xff & length[0]) << 16) | ((0xff & length[1]) << 8) | (0xff & length[2])));
                    }
                }
                LogUtils.d(tag, "TCPSocketFactory.read() 读取长度 ====lentgh== " + toTalLength);
                if (toTalLength > 0) {
                    tempbyte = new byte[toTalLength];
                    try {
                        // readFully blocks until the whole body arrives; headerCount resets to
                        // zero only after onReceive gets a complete packet, so the next three
                        // bytes start a new header.
                        inputStream.readFully(tempbyte, 0, tempbyte.length);
                        callback.onReceive(tempbyte);
                        headerCount = 0;
                    } catch (Exception e) {
                        Utils.writeLogIfSpace("[TCPSocketFactory.read() readfully exception]");
                    }
                    length = new byte[3];
                    byteData = new byte[1];
                }
            }
        }
    }

}
