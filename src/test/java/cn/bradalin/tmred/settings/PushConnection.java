/*
 * Stands in for the system's part in binding the push service. open builds and creates TCPService,
 * registers its binder for the service's intent, then launches HomeActivity, whose bind gets that
 * binder. It returns only after the binder reports a connection and the stub can push to the
 * parent. close destroys the service and has to be called when the test ends.
 */
package cn.bradalin.tmred.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import cn.bradalin.tmred.activity.HomeActivity;
import cn.bradalin.tmred.tcp.TCPService;
import cn.bradalin.tmred.testing.AppRunner;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;

/**
 * The host's part for the app's push connection: after sign-in the home screen binds the push
 * service; the host creates it and answers the bind with its binder, as the system does, and
 * destroys it when the test ends (StandInApplication ends its connection with the app).
 */
final class PushConnection {
    private final ServiceController<TCPService> service;
    /** The home screen the connection was opened from. */
    final HomeActivity home;

    private PushConnection(ServiceController<TCPService> service, HomeActivity home) {
        this.service = service;
        this.home = home;
    }

    /** Opens the home screen and waits until the stand-in reaches the parent over the connection. */
    static PushConnection open(StubServer server, String parentId) {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<TCPService> service = Robolectric.buildService(TCPService.class).create();
        Intent bind = new Intent(app, TCPService.class);
        // The binder is registered before the home screen starts, because the screen binds as soon
        // as it launches.
        IBinder binder = service.get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
        HomeActivity home = AppRunner.launch(HomeActivity.class, new Intent());
        assertTrue(AppRunner.runUntil(() -> ((TCPService.TcpBinder) binder).isConnected(), 15000));
        // server.push is retried until it reports more than zero, for up to 30 seconds.
        assertTrue(AppRunner.runUntil(() -> server.push(parentId, 1, (JsonObject) null) > 0, 30000));
        return new PushConnection(service, home);
    }

    void close() {
        service.destroy();
    }
}
