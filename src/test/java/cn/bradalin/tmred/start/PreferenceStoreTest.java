/*
 * Writes a token and a family id through the PreferenceStore singleton and reads them back, and
 * checks the eight-character names that Utils.hashString derives from text.
 */
package cn.bradalin.tmred.start;

import static org.junit.Assert.assertEquals;

import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What sign-in and every signed-in call rest on: the token and family kept in PreferenceStore are
 * read back in the same app start, also when an earlier start (an earlier test here) used the
 * store before; and the folder names the app derives from text stay the same.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSoLoader.class, instrumentedPackages = "com.facebook.soloader")
public class PreferenceStoreTest {

    /**
     * Each read calls getInstance() again, so the values must come from the shared instance, not
     * from the local reference.
     */
    private static void keepsWhatWasSet(String token, String familyId) {
        PreferenceStore store = PreferenceStore.getInstance();
        store.setToken(token);
        store.setFamilyId(familyId);
        assertEquals(token, PreferenceStore.getInstance().getToken());
        assertEquals(familyId, PreferenceStore.getInstance().getFamilyId());
    }

    // Two starts in a row: whichever runs second would read an empty token if the store kept
    // writing into the first start's preferences.
    @Test
    public void firstStartKeepsItsToken() {
        keepsWhatWasSet("token-first", "10001");
    }

    @Test
    public void secondStartKeepsItsToken() {
        keepsWhatWasSet("token-second", "10002");
    }

    @Test
    public void derivedNamesAreStableAndDistinct() {
        String a = Utils.hashString("TangMao");
        assertEquals(a, Utils.hashString("TangMao"));
        // Every derived name is eight characters long, whatever the length of the input.
        assertEquals(8, a.length());
        // One extra character in the input gives a different name.
        assertEquals(false, a.equals(Utils.hashString("TangMao2")));
    }
}
