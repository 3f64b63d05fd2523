// Stand-in for com.tencent.ilivesdk.core.ILiveLoginManager of Tencent iLive (never on a registry):
// the signed-in call account. Signing in keeps the id and answers success on the main thread;
// forceOffline tells the status listener the account was signed out elsewhere.
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveLoginManager {

    public interface TILVBStatusListener {
        void onForceOffline(int error, String message);
    }

    private static final ILiveLoginManager INSTANCE = new ILiveLoginManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String myUserId;
    private TILVBStatusListener statusListener;

    public static ILiveLoginManager getInstance() {
        return INSTANCE;
    }

    public String getMyUserId() {
        return myUserId;
    }

    public boolean isLogin() {
        return myUserId != null;
    }

    public void setUserStatusListener(TILVBStatusListener listener) {
        statusListener = listener;
    }

    /**
     * userSig is ignored and onSuccess always follows; iLive checks the signature with its server
     * and can answer onError.
     */
    public void iLiveLogin(final String userId, String userSig, final ILiveCallBack<Object> callBack) {
        myUserId = userId;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            }
        });
    }

    public void iLiveLogout(final ILiveCallBack<Object> callBack) {
        myUserId = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            }
        });
    }

    public void forceOffline(int error, String message) {
        myUserId = null;
        if (statusListener != null) {
            statusListener.onForceOffline(error, message);
        }
    }
}
