package cn.bradalin.tmred.signin;

import android.content.Context;

import com.evrovan.passportsdk.PassportInternalConstant;

import cn.bradalin.tmred.testing.TestServer;
import stubserver.StubServer;

/** Points the passport SDK's base address (its stored config) at the stand-in's plain HTTP port. */
final class Passport {

    private Passport() {
    }

    static void pointAtStandIn(Context context) {
        PassportInternalConstant.HTTPS_ONLINE_IP = "http://" + StubServer.HOST + ":" + TestServer.current().httpPort() + "/";
        PassportInternalConstant.refConfigUrl(context);
    }
}
