/*
 * Robolectric tests that drive MainActivity's updater and native-features channels through
 * DartSide and check stored data and device details. JUnit builds a new instance for each test, so
 * the field initializer launches a fresh activity every time. Most tests loop over both shared
 * channels to show each behaves the same. The checks cover the app version, the sign-in session
 * kept both in preferences and in a file, the theme, plain preferences and the device info map.
 */
package com.garrafen.billing.garrafen_billing_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** App version, sign-in session, theme, preferences, device info. */
@RunWith(RobolectricTestRunner.class)
public class AppDataTest {
    private final DartSide dart = DartSide.launch();
    /**
     * Both channels answer these methods, so loops over this array check each one.
     */
    private static final String[] SHARED_CHANNELS = {DartSide.UPDATER, DartSide.NATIVE};

    @Test
    public void appVersionComesFromTheManifest() throws Exception {
        // The updater channel answers getAppVersion with a map; the native channel answers
        // notImplemented, checked below.
        Map version = (Map) dart.call(DartSide.UPDATER, "getAppVersion").value;
        android.content.pm.PackageInfo info = dart.activity.getPackageManager().getPackageInfo(dart.activity.getPackageName(), 0);
        assertEquals(info.versionName, version.get("versionName"));
        // versionCode comes back as an int, so the long version code is narrowed before comparing.
        assertEquals((int) info.getLongVersionCode(), version.get("versionCode"));
        assertTrue(dart.call(DartSide.NATIVE, "getAppVersion").notImplemented);
    }

    @Test
    public void authSessionIsSavedRestoredAndCleared() {
        for (String channel : SHARED_CHANNELS) {
            // Arguments go as key, value pairs; all three session fields are saved in one call.
            assertEquals(true, dart.call(channel, "saveAuthSession", "token", "t1", "userJson", "{\"id\":1}", "role", "admin").value);
            Map session = (Map) dart.call(channel, "getSavedAuthSession").value;
            assertEquals(Arrays.asList("t1", "{\"id\":1}", "admin"), Arrays.asList(session.get("token"), session.get("userJson"), session.get("role")));
            assertEquals(true, dart.call(channel, "clearAuthSession").value);
            // After clearing, the session reply is null rather than an empty map.
            assertNull(dart.call(channel, "getSavedAuthSession").value);
            // Checks that the call got exactly one answer and not two.
            assertTrue(dart.call(channel, "getSavedAuthSession").answers == 1);
        }
    }

    @Test
    public void authSessionComesBackFromTheFileWhenPreferencesLostIt() {
        dart.call(DartSide.UPDATER, "saveAuthSession", "token", "t2", "userJson", "{}", "role", "kasir");
        // Wiping the preferences leaves the session file in place. The session must then be read
        // back from that file, and a session saved on one channel is readable on the other.
        dart.activity.getSharedPreferences("garrafen_app_prefs", 0).edit().clear().commit();
        assertTrue(new File(dart.activity.getFilesDir(), "garrafen_auth_session.json").exists());
        Map session = (Map) dart.call(DartSide.NATIVE, "getSavedAuthSession").value;
        assertEquals("t2", session.get("token"));
        assertEquals("kasir", session.get("role"));
    }

    @Test
    public void roleAloneGivesEmptyTokenAndUser() {
        // Only role is given; the missing token and userJson come back as empty strings, not null.
        dart.call(DartSide.UPDATER, "saveAuthSession", "role", "teknisi");
        Map session = (Map) dart.call(DartSide.UPDATER, "getSavedAuthSession").value;
        assertEquals(Arrays.asList("", "", "teknisi"), Arrays.asList(session.get("token"), session.get("userJson"), session.get("role")));
    }

    @Test
    public void themeIsDarkUntilSaved() {
        for (String channel : SHARED_CHANNELS) {
            assertEquals("dark", dart.call(channel, "getSavedTheme").value);
            assertEquals(true, dart.call(channel, "saveTheme", "mode", "light").value);
            assertEquals("light", dart.call(channel, "getSavedTheme").value);
            // Saving with no mode must put the theme back to "dark", since the next pass of the
            // loop expects "dark" again.
            dart.call(channel, "saveTheme");
        }
    }

    @Test
    public void preferencesGiveTheStoredStringOrTheDefault() {
        for (String channel : SHARED_CHANNELS) {
            // Keys differ by channel, so the second pass does not see the value set in the first.
            assertEquals("none", dart.call(channel, "getPreference", "key", "k" + channel, "defaultValue", "none").value);
            assertEquals(true, dart.call(channel, "setPreference", "key", "k" + channel, "value", "v").value);
            assertEquals("v", dart.call(channel, "getPreference", "key", "k" + channel, "defaultValue", "none").value);
        }
    }

    @Test
    public void deviceInfoCapitalisesNamesAndGivesAMacOrAHardwareHash() throws Exception {
        // Lower-case names check that the first letter is raised, for example "maker" becomes
        // "Maker".
        ShadowBuild.setManufacturer("maker");
        ShadowBuild.setBrand("sub");
        ShadowBuild.setModel("X1");
        Settings.Secure.putString(dart.activity.getContentResolver(), "android_id", "abc123");
        for (String channel : SHARED_CHANNELS) {
            Map info = (Map) dart.call(channel, "getDeviceSecurityInfo").value;
            assertEquals("Maker", info.get("manufacturer"));
            assertEquals("Sub", info.get("brand"));
            // deviceName joins manufacturer, brand and model with spaces.
            assertEquals("Maker Sub X1", info.get("deviceName"));
            assertEquals("abc123", info.get("deviceId"));
            // The version string follows the SDK level the test runs on, here 35.
            assertEquals("Android 15 (SDK 35)", info.get("osVersion"));
            assertTrue(info.containsKey("hardware") && info.containsKey("networkProvider"));
            String mac = (String) info.get("macAddress");
            // The mac field is either a real-looking MAC address or "HW-" followed by an MD5 hash
            // of the device id, board, hardware and model.
            if (mac.startsWith("HW-")) {
                String input = "abc123:" + android.os.Build.BOARD + ":" + android.os.Build.HARDWARE + ":X1";
                byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes("UTF-8"));
                // %032X pads the digest to 32 upper-case hex digits, so leading zero bytes are
                // kept.
                String hex = String.format("%032X", new BigInteger(1, digest));
                // The regex puts a colon after every pair of digits except the last, so AB12CD
                // becomes AB:12:CD.
                assertEquals("HW-" + hex.replaceAll("(..)(?!$)", "$1:"), mac);
            } else {
                // Besides the six-pair format, the fixed address Android reports when the real MAC
                // is hidden must not be returned.
                assertTrue(mac, mac.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}") && !mac.equals("02:00:00:00:00:00"));
            }
        }
        // A model that already starts with the manufacturer is not prefixed again. deviceName is
        // then the model alone, "Maker X2", with no brand added.
        ShadowBuild.setModel("Maker X2");
        assertEquals("Maker X2", ((Map) dart.call(DartSide.UPDATER, "getDeviceSecurityInfo").value).get("deviceName"));
    }
}
