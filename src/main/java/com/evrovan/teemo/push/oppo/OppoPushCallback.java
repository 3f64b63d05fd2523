/*
 * Receives result callbacks from the mcssdk push library, which OppoPushManager.register hands it.
 * Only the two-argument a(int, String) acts beyond logging: when its code is 0 it saves the token
 * through OppoPushUtils and then broadcasts it through PushMessageDecoder, tagged with the oppo
 * channel name and using the owner's context. Every other override only logs the code and, on 0,
 * its list or status argument.
 */
package com.evrovan.teemo.push.oppo;

import android.util.Log;

import com.coloros.mcssdk.e.e_2;
import com.evrovan.teemo.push.PushMessageDecoder;
import com.evrovan.teemo.pushlibrary.PushManager;

import java.util.Arrays;
import java.util.List;

class OppoPushCallback extends com.coloros.mcssdk.d.b_2 {

    /**
     * The owner's context is read when a token arrives, so register or checkSupport must have set
     * it first; a null context there would fail inside saveDeviceToken.
     */
    final OppoPushManager owner;

    OppoPushCallback(OppoPushManager manager) {
        this.owner = manager;
    }

    @Override
    public void a(int i, String token) {
        // A zero first argument is the success path and the string is treated as the device token;
        // any other value logs the string as a message instead.
        if (i == 0) {
            // Saving with a synchronous commit before the broadcast means a receiver that reads
            // OppoPushUtils.getDeviceToken already sees the new value.
            OppoPushUtils.saveDeviceToken(owner.context, token);
            PushMessageDecoder.broadcastDeviceToken(owner.context, PushManager.PushChannel.oppo.name(), token);
            Log.d(OppoPushManager.TAG + "_PUSH", "" + token);
        } else {
            Log.d(OppoPushManager.TAG + "_PUSH", "" + i + ",msg=" + token);
        }
    }

    @Override
    public void a(int i) {
        if (i == 0) {
            Log.d(OppoPushManager.TAG + "_PUSH", "" + i);
        } else {
            Log.d(OppoPushManager.TAG + "_PUSH", "" + i);
        }
    }

    /**
     * The list is only dereferenced in the success branch, so a null list with a nonzero code does
     * not throw; on 0 it is printed through Arrays.toString.
     */
    @Override
    public void a(int i, List<e_2> aliases) {
        if (i == 0) {
            Log.d(OppoPushManager.TAG + "_PUSH", "获取别名成功 code=" + i + ",msg=" + Arrays.toString(aliases.toArray()));
        } else {
            Log.d(OppoPushManager.TAG + "_PUSH", "" + i);
        }
    }

    @Override
    public void b(int i, List<e_2> aliases) {
        if (i == 0) {
            Log.d(OppoPushManager.TAG + "_PUSH", "设置别名成功 code=" + i + ",msg=" + Arrays.toString(aliases.toArray()));
        } else {
            Log.d(OppoPushManager.TAG + "_PUSH", "" + i);
        }
    }

    @Override
    public void c(int i, List<e_2> aliases) {
        if (i == 0) {
            Log.d(OppoPushManager.TAG + "_PUSH", "取消别名成功 code=" + i + ",msg=" + Arrays.toString(aliases.toArray()));
        } else {
            Log.d(OppoPushManager.TAG + "_PUSH", "" + i);
        }
    }

    /**
     * Same pattern as the alias methods for tag lists: g, h and i log set, cancel and get results,
     * touching the list only when the code is 0.
     */
    @Override
    public void g(int i, List<e_2> tags) {
        if (i == 0) {
            Log.d(OppoPushManager.TAG + "_PUSH", "设置标签成功 code=" + i + ",msg=" + Arrays.toString(tags.toArray()));
        } else {
            Log.d(OppoPushManager.TAG + "_PUSH", "" + i);
        }
    }

    @Override
    public void h(int i, List<e_2> tags) {
        if (i == 0) {
            Log.d(OppoPushManager.TAG + "_PUSH", "取消标签成功 code=" + i + ",msg=" + Arrays.toString(tags.toArray()));
        } else {
            Log.d(OppoPushManager.TAG + "_PUSH", "" + i);
        }
    }

    @Override
    public void i(int i, List<e_2> tags) {
        if (i == 0) {
            Log.d(OppoPushManager.TAG + "_PUSH", "获取标签成功 code=" + i + ",msg=" + Arrays.toString(tags.toArray()));
        } else {
            Log.d(OppoPushManager.TAG + "_PUSH", "" + i);
        }
    }


    /**
     * The code and status are logged whichever way the check goes; the status only goes into the
     * message text.
     */
    @Override
    public void a(int i, int status) {
        if (i == 0 && status == 0) {
            Log.d(OppoPushManager.TAG + "_PUSH", "" + i + ",status=" + status);
        } else {
            Log.d(OppoPushManager.TAG + "_PUSH", "" + i + ",status=" + status);
        }
    }

    @Override
    public void b(int i, int status) {
        if (i == 0 && status == 0) {
            Log.d(OppoPushManager.TAG + "_PUSH", "" + i + ",status=" + status);
        } else {
            Log.d(OppoPushManager.TAG + "_PUSH", "" + i + ",status=" + status);
        }
    }


    /**
     * 设置push时间回调
     */
    @Override
    public void b(int code, String result) {
        Log.d(OppoPushManager.TAG + "_PUSH", "SetPushTime code=" + code + ",result:" + result);
    }


}
