/*
 * Confirms the launched activity handles all four channels: each answers a known method with its
 * default, and an unknown method with notImplemented.
 */
package com.garrafen.billing.garrafen_billing_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launchedActivityAnswersEachOfItsFourChannels() {
        DartSide dart = DartSide.launch();
        // With nothing saved, the theme is "dark".
        assertEquals("dark", dart.call(DartSide.UPDATER, "getSavedTheme").value);
        // An unknown key returns the supplied defaultValue.
        assertEquals("fallback", dart.call(DartSide.NATIVE, "getPreference", "key", "none", "defaultValue", "fallback").value);
        assertTrue(((Map) dart.call(DartSide.PERMISSIONS, "checkAllPermissions").value).containsKey("allGranted"));
        assertEquals(false, ((Map) dart.call(DartSide.PRINTER, "isConnected").value).get("connected"));
        for (String channel : new String[]{DartSide.UPDATER, DartSide.NATIVE, DartSide.PERMISSIONS, DartSide.PRINTER}) {
            assertTrue(channel, dart.call(channel, "noSuchMethod").notImplemented);
        }
    }
}
