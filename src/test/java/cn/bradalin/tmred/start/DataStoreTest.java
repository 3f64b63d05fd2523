/*
 * Saves beans through DataStore and reads them back under the same owner key or a different one. A
 * miss gives null, false or an empty list, depending on the method. Each test uses the Robolectric
 * application as its context. The config test also writes straight into the "datastore"
 * preferences file that DataStore reads. The friend list goes to a file path the test builds
 * itself.
 */
package cn.bradalin.tmred.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.bradalin.tmred.bean.AlarmInfoBean;
import cn.bradalin.tmred.bean.AlarmRingInfoBean;
import cn.bradalin.tmred.bean.BindStatusBean;
import cn.bradalin.tmred.bean.ConfigInfoBean;
import cn.bradalin.tmred.bean.TMFriendBean;
import cn.bradalin.tmred.utils.DataStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * What the start and the settings screens rest on: DataStore keeps each value under its owner
 * (account, family, kind), and what it cannot find or read loads as nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSoLoader.class, instrumentedPackages = "com.facebook.soloader")
public class DataStoreTest {

    @Test
    public void savedConfigIsWhatTheAppReadsBack() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigInfoBean config = new ConfigInfoBean();
        config.setHttps_ip("127.0.0.1");
        config.setTcp_port("8443");
        config.androidV.versionCode = "42";
        // The saved config holds top-level strings and a field of the nested androidV object, so
        // the round trip must keep nested objects too.
        DataStore.saveConfig(app, config);

        ConfigInfoBean read = DataStore.loadConfig();
        assertEquals("127.0.0.1", read.getHttps_ip());
        assertEquals("8443", read.getTcp_port());
        assertEquals("42", read.androidV.versionCode);
        // getConfigInfo returns the same saved value as loadConfig.
        assertEquals("127.0.0.1", DataStore.getConfigInfo().getHttps_ip());

        // A value that is no longer readable loads as no config, so the first-run default is written again.
        app.getSharedPreferences("datastore", Context.MODE_PRIVATE).edit().putString("config_info", "{not json").commit();
        assertNull(DataStore.loadConfig());
    }

    @Test
    public void valuesStayWithTheirAccountFamilyAndKind() {
        Application app = RuntimeEnvironment.getApplication();
        BindStatusBean bind = new BindStatusBean();
        bind.setPhone("13800000000");
        bind.setOpen(1);
        DataStore.savePhoneBind(app, bind, "user-a");
        // Has and load are keyed by the user id, so a second user sees nothing of the first user's
        // binding.
        assertTrue(DataStore.hasPhoneBind("user-a"));
        assertFalse(DataStore.hasPhoneBind("user-b"));
        assertNull(DataStore.loadPhoneBind("user-b"));
        assertEquals("13800000000", DataStore.loadPhoneBind("user-a").getPhone());
        // A saved phone binding does not make a QQ binding appear for the same user, so each kind
        // has its own key.
        assertFalse(DataStore.hasQqBind("user-a"));

        AlarmInfoBean alarm = new AlarmInfoBean();
        alarm.setTime(450);
        DataStore.saveAlarmInfo(app, Collections.singletonList(alarm), "family-1");
        assertEquals(450, DataStore.loadAlarmInfo(app, "family-1").get(0).getTime());
        // Another family gets an empty list, not null.
        assertTrue(DataStore.loadAlarmInfo(app, "family-2").isEmpty());

        AlarmRingInfoBean voice = new AlarmRingInfoBean();
        voice.setName("recorded");
        // A null fourth argument and "alarm_ring" name separate lists for the same family.
        DataStore.saveAlarmRingInfo(app, Collections.singletonList(voice), "family-1", null);
        assertEquals("recorded", DataStore.loadAlarmRingInfo(app, "family-1", null).get(0).getName());
        assertTrue(DataStore.loadAlarmRingInfo(app, "family-1", "alarm_ring").isEmpty());

        // A token with nothing saved gives an empty firmware list.
        assertTrue(DataStore.loadFirmware(app, "token-without-history").isEmpty());
    }

    @Test
    public void friendListsRoundTripThroughTheirFile() {
        Application app = RuntimeEnvironment.getApplication();
        String path = app.getDir("ChatContact", Context.MODE_PRIVATE) + "tm_friends_7.dat";
        // Before any save a missing file loads as null, not as the empty list the alarm loads
        // give.
        assertNull(DataStore.loadFriends(path));

        List<TMFriendBean> friends = new ArrayList<TMFriendBean>();
        TMFriendBean friend = new TMFriendBean();
        friend.user_id = 77;
        friend.name = "Lili";
        friends.add(friend);
        DataStore.saveFriends(friends, path);

        // Saving writes the file to disk rather than only keeping the list in memory.
        assertTrue(new File(path).exists());
        List<TMFriendBean> read = DataStore.loadFriends(path);
        assertEquals(1, read.size());
        assertEquals(77, read.get(0).user_id);
        assertEquals("Lili", read.get(0).name);
    }
}
