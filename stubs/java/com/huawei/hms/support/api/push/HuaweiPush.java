// Stand-in for com.huawei.hms.support.api.push.HuaweiPush of Huawei HMS (never on a registry). A
// plain stand-in: for a connected client, getToken answers at once with a token made from the
// app's package and also hands it to the app's PushReceiver (broadcast
// PushReceiver.ACTION_TOKEN); getPushState hands the app's PushReceiver the state "connected"
// (broadcast PushReceiver.ACTION_PUSH_STATE). A client not connected gets return code
// NOT_CONNECTED and nothing is delivered.
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.entity.push.TokenResp;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HuaweiPush {

    public static final Api PUSH_API = new Api("HuaweiPush.API");
    public static final HuaweiPushApi HuaweiPushApi = new HuaweiPushApi();
    public static final int NOT_CONNECTED = 907135001;

    public static class HuaweiPushApi {

        public PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            if (client == null || !client.isConnected()) {
                return new PendingResult<TokenResult>(new TokenResult(new TokenResp(NOT_CONNECTED, null)));
            }
            Context context = client.getContext();
            String seed = "hms|" + context.getPackageName();
            String token = "hw" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            Intent intent = new Intent(PushReceiver.ACTION_TOKEN);
            intent.setPackage(context.getPackageName());
            intent.putExtra(PushReceiver.EXTRA_TOKEN, token);
            context.sendBroadcast(intent);
            return new PendingResult<TokenResult>(new TokenResult(new TokenResp(0, token)));
        }

        public void getPushState(HuaweiApiClient client) {
            if (client == null || !client.isConnected()) {
                return;
            }
            Context context = client.getContext();
            Intent intent = new Intent(PushReceiver.ACTION_PUSH_STATE);
            intent.setPackage(context.getPackageName());
            intent.putExtra(PushReceiver.EXTRA_PUSH_STATE, true);
            context.sendBroadcast(intent);
        }
    }
}
