/*
 * Tests the update installer and the calls that hand off to other apps. installApk checks its
 * argument, the file's existence and the install-unknown-apps permission. It then starts the
 * system installer on a FileProvider content URI with read access granted. A missing permission
 * opens the app's own settings page instead. Browser, WhatsApp, maps and settings calls each start
 * one intent built from their arguments, on every channel that handles them. Maps falls back to a
 * web search when no app takes the geo URI.
 */
package com.garrafen.billing.garrafen_billing_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Install an update APK, and open other apps. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndOtherAppsTest {
    private final DartSide dart = DartSide.launch();

    /** FileProvider keeps each authority's roots for the process; each test has new dirs. */
    @Before
    public void forgetFileProviderRoots() {
        ((java.util.Map) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /**
     * Returns the next intent recorded by startActivity, or null once all have been consumed.
     */
    private Intent nextStarted() {
        return shadowOf(dart.activity).getNextStartedActivity();
    }

    /**
     * Creates the directory if needed and writes a three-byte update.apk; only the file's location
     * matters.
     */
    private File apkIn(File dir) throws Exception {
        File apk = new File(dir, "update.apk");
        dir.mkdirs();
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        return apk;
    }

    @Test
    public void installApkStartsTheInstallerOnAFileProviderUri() throws Exception {
        shadowOf(dart.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(true, dart.call(DartSide.UPDATER, "canInstallUnknownApps").value);
        String dir = (String) dart.call(DartSide.UPDATER, "getDownloadDir").value;
        // The download dir is the app-specific external Downloads directory.
        assertEquals(dart.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), dir);
        File apk = apkIn(new File(dir));

        assertEquals(true, dart.call(DartSide.UPDATER, "installApk", "filePath", apk.getAbsolutePath()).value);
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        // The authority is the package name plus ".fileprovider".
        assertEquals(dart.activity.getPackageName() + ".fileprovider", uri.getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The content path is the provider's root name for the downloads directory followed by the
        // file name, not the real file path.
        assertEquals("/downloads/update.apk", uri.getPath());
    }

    @Test
    public void installApkErrors() throws Exception {
        assertEquals("INVALID_ARG", dart.call(DartSide.UPDATER, "installApk").errorCode);
        // No filePath gives INVALID_ARG; a path to no file gives FILE_NOT_FOUND.
        assertEquals("FILE_NOT_FOUND", dart.call(DartSide.UPDATER, "installApk", "filePath", "/nowhere/a.apk").errorCode);

        File apk = apkIn(dart.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
        shadowOf(dart.activity.getPackageManager()).setCanRequestPackageInstalls(false);
        assertEquals(false, dart.call(DartSide.UPDATER, "canInstallUnknownApps").value);
        // Without install permission the call fails with NEED_PERMISSION and opens the
        // unknown-sources settings page for this package.
        assertEquals("NEED_PERMISSION", dart.call(DartSide.UPDATER, "installApk", "filePath", apk.getAbsolutePath()).errorCode);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:" + dart.activity.getPackageName(), settings.getDataString());
        // Exactly one intent was started: the settings page, not the installer.
        assertNull(nextStarted());

        shadowOf(dart.activity.getPackageManager()).setCanRequestPackageInstalls(true);
        File outside = apkIn(dart.activity.getFilesDir());
        // The files dir lies outside the provider's shared roots, so no content URI can be made
        // for the file, and the call reports INSTALL_ERROR.
        assertEquals("INSTALL_ERROR", dart.call(DartSide.UPDATER, "installApk", "filePath", outside.getAbsolutePath()).errorCode);
    }

    @Test
    public void installPermissionSettingsOpenTheAppsOwnPage() {
        assertEquals(true, dart.call(DartSide.UPDATER, "openInstallPermissionSettings").value);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:" + dart.activity.getPackageName(), settings.getDataString());
    }

    @Test
    public void otherAppsAreOpenedOnEveryChannelThatOffersThem() {
        for (String channel : new String[]{DartSide.UPDATER, DartSide.NATIVE}) {
            assertEquals(true, dart.call(channel, "openBrowserUrl", "url", " example.org/help ").value);
            assertEquals("http://example.org/help", nextStarted().getDataString());

            // Worked example: dropping non-digits from "+0812-3456 789" gives 08123456789. The
            // leading 0 is replaced by 62, giving 628123456789, and the message is URL-encoded
            // with %20 for spaces.
            assertEquals(true, dart.call(channel, "openWhatsApp", "phone", "+0812-3456 789", "message", "Halo kak").value);
            assertEquals("https://api.whatsapp.com/send?phone=628123456789&text=Halo%20kak", nextStarted().getDataString());

            // The geo URI repeats the coordinates as the query and appends the encoded label in
            // parentheses.
            assertEquals(true, dart.call(channel, "openGoogleMaps", "lat", -6.2, "lng", 106.8, "label", "Kantor A").value);
            assertEquals("geo:-6.2,106.8?q=-6.2,106.8(Kantor%20A)", nextStarted().getDataString());

            assertEquals(true, dart.call(channel, "openLocationSettings").value);
            assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
        }
        // The permissions channel opens this app's details page, and the printer channel opens
        // Bluetooth settings.
        assertEquals(true, dart.call(DartSide.PERMISSIONS, "openAppSettings").value);
        Intent appSettings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appSettings.getAction());
        assertEquals("package:" + dart.activity.getPackageName(), appSettings.getDataString());
        assertEquals(true, dart.call(DartSide.PRINTER, "openBluetoothSettings").value);
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextStarted().getAction());
    }

    @Test
    public void mapsFallBackToTheWebWhenNoAppTakesTheGeoUri() {
        // With activity checking on, only intents that resolve can start. The geo URI resolves to
        // nothing, and the browser entry is registered only for this exact web URL, so the web URL
        // is the intent started. With no label, the query is just the coordinates.
        shadowOf(dart.activity.getApplication()).checkActivities(true);
        String web = "https://www.google.com/maps/search/?api=1&query=1.5,2.5";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(dart.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        for (String channel : new String[]{DartSide.UPDATER, DartSide.NATIVE}) {
            assertEquals(true, dart.call(channel, "openGoogleMaps", "lat", 1.5, "lng", 2.5).value);
            assertEquals(web, nextStarted().getDataString());
        }
    }
}
