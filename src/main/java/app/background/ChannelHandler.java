/*
 * Bridges Flutter method-channel calls from Dart to Android platform work done through the host
 * activity. The work covers app self-update, auth session and preference storage, notifications,
 * external intents, camera and gallery picks, runtime permissions and a Bluetooth printer link.
 * The mode chosen at construction picks one of four dispatch paths, and each path matches
 * call.method to a branch. Shared state lives in public fields of the activity: pending permission
 * and picker Results, plus the Bluetooth socket, stream, address and name. Branches either answer
 * the Result directly or hand it to the activity or a runnable. Mode 0 and mode 1 repeat many
 * branches almost line for line, so a change to one usually needs the same change in the other.
 */
package app.background;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.garrafen.billing.garrafen_billing_app.MainActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import support.PaymentData;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Flutter invokes onMethodCall on the platform main thread for each call arriving on the channel
 * this instance is registered with. The mode field is the only thing that tells the dispatch paths
 * apart.
 */
public final class ChannelHandler implements MethodChannel.MethodCallHandler {

    // 0: app channel, 1: activity channel, 2: permission channel, other: bluetooth printer channel
    public final int mode;
    /**
     * Handlers built from the same activity read and overwrite its public fields, such as the
     * pending Results and the Bluetooth socket, stream, address and name. State set through one
     * channel is therefore seen by calls on another.
     */
    public final MainActivity activity;

    /**
     * No check is made on mode: any value outside 0, 1 and 2 selects the Bluetooth printer path,
     * so a handler built with 3 or -1 behaves the same.
     */
    public ChannelHandler(MainActivity mainActivity, int mode) {
        this.mode = mode;
        activity = mainActivity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Mode 0 breaks out of this switch and continues into the app-channel code below. Every
        // other mode delegates and returns, so the code after the switch only runs for mode 0.
        switch (mode) {
            case 0:
                break;
            case 1:
                handleActivityCall(call, result);
                return;
            case 2:
                handlePermissionCall(call, result);
                return;
            default:
                handleBluetoothCall(call, result);
                return;
        }
        final MainActivity activity = this.activity;
        String method = call.method;
        // A switch on a null String throws NullPointerException, so a call without a method name
        // is answered with notImplemented before the switch.
        if (method == null) {
            result.notImplemented();
            return;
        }
        switch (method) {
            case "canInstallUnknownApps":
                // Below API 26 this is reported as allowed
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The permission is read fresh on each call, so Dart can call this again after
                    // sending the user to the settings page and see the new state.
                    result.success(activity.getPackageManager().canRequestPackageInstalls());
                } else {
                    result.success(true);
                }
                break;
            case "installApk":
                // A missing filePath gives INVALID_ARG below. An empty string is not null, so it
                // reaches the File check, where new File("").exists() is false and the answer is
                // FILE_NOT_FOUND.
                String filePath = call.argument("filePath");
                if (filePath != null) {
                    try {
                        File file = new File(filePath);
                        if (file.exists()) {
                            // Without the install permission, open its settings page and report NEED_PERMISSION
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // The Result is finished with an error even though the settings
                                // page was opened, so the install does not resume by itself. Dart
                                // must call installApk again once the user has enabled the
                                // permission.
                                if (!activity.getPackageManager().canRequestPackageInstalls()) {
                                    Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                    settingsIntent.setData(Uri.parse("package:" + activity.getPackageName()));
                                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(settingsIntent);
                                    result.error(
                                        "NEED_PERMISSION",
                                        "Izin 'Pasang Aplikasi Tidak Dikenal' belum aktif. Halaman pengaturan " +
                                        "telah dibuka otomatis, silakan aktifkan izin lalu tekan tombol " +
                                        "Pasang Pembaruan kembali.",
                                        null
                                    );
                                    // This break leaves the installApk case and skips the provider
                                    // URI, the grants and the launch below.
                                    break;
                                }
                            }

                            // Generate FileProvider URI
                            Uri apkUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);

                            // Configure Standard Install Intent
                            Intent apkIntent = new Intent(Intent.ACTION_VIEW);
                            // ACTION_VIEW with the package-archive MIME type is the intent the
                            // platform installer answers. The content URI exposes no file path, so
                            // the receiver can read the file only through the grants set below.
                            apkIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");

                            // Apply Grant Flags
                            apkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            apkIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            // Grant explicitly to all installed package handlers matching android.intent.action.VIEW
                            PackageManager pm = activity.getPackageManager();
                            // MATCH_DEFAULT_ONLY limits the list to activities that accept
                            // CATEGORY_DEFAULT, the ones startActivity can choose. Each gets a
                            // read grant so whichever handler the system picks can open the URI. A
                            // failure for one package is swallowed so the loop still reaches the
                            // rest.
                            List<ResolveInfo> resInfos = pm.queryIntentActivities(apkIntent, PackageManager.MATCH_DEFAULT_ONLY);
                            for (ResolveInfo resolveInfo : resInfos) {
                                String packageName = resolveInfo.activityInfo.packageName;
                                try {
                                    activity.grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } catch (Exception ignored) {}
                            }

                            // Grant to common Android package installer packages
                            String[] installers = {
                                "com.google.android.packageinstaller",
                                "com.android.packageinstaller",
                                "com.miui.packageinstaller"
                            };
                            // These fixed installer package names are granted as well, in case
                            // they were not among the matched activities. A name whose grant
                            // throws, for example one not installed, is skipped and the next is
                            // tried.
                            for (String pkg : installers) {
                                try {
                                    activity.grantUriPermission(pkg, apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } catch (Exception ignored) {}
                            }

                            // success(true) means only that the installer intent was launched;
                            // whether the user finishes the install is not reported back.
                            activity.startActivity(apkIntent);
                            result.success(true);
                        } else {
                            result.error("FILE_NOT_FOUND", "File APK tidak ditemukan pada lokasi " + filePath, null);
                        }
                    } catch (Exception e) {
                        // Any exception from building the URI or launching the installer ends
                        // here, carrying the exception's message.
                        result.error("INSTALL_ERROR", e.getLocalizedMessage(), null);
                    }
                } else {
                    result.error("INVALID_ARG", "Path file APK kosong", null);
                }
                break;
            case "getAppVersion":
                try {
                    // Looks up this app's own package with no extra flags. NameNotFoundException
                    // or any other failure falls to the catch, which answers with fixed fallback
                    // values instead of an error, so both paths send Dart a two-entry map.
                    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    String versionName = pInfo.versionName != null ? pInfo.versionName : "1.0.170";
                    int versionCode;
                    // From API 28 the long version code holds a major part in its upper 32 bits
                    // and versionCode in the lower 32. The int cast keeps only the lower 32 bits,
                    // which equals versionCode when no major part is set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        versionCode = (int) pInfo.getLongVersionCode();
                    } else {
                        versionCode = pInfo.versionCode;
                    }
                    result.success(MapsKt.mapOf(new Pair("versionName", versionName), new Pair("versionCode", versionCode)));
                } catch (Exception e) {
                    result.success(MapsKt.mapOf(new Pair("versionName", "1.0.170"), new Pair("versionCode", 6196)));
                }
                break;
            case "getDownloadDir":
                // The app-specific external Downloads folder needs no storage permission, but it
                // is null when external storage is unavailable. The code then tries the external
                // cache directory and finally the internal cache directory, and returns the first
                // non-null one.
                File downloadDir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (downloadDir == null) {
                    downloadDir = activity.getApplicationContext().getExternalCacheDir();
                    if (downloadDir == null) {
                        downloadDir = activity.getApplicationContext().getCacheDir();
                    }
                }
                result.success(downloadDir.getAbsolutePath());
                break;
            case "getSavedAuthSession":
                // Whatever loadAuthSession returns is passed unchanged, so it must be a type the
                // standard Flutter codec can encode, such as a map, a string or null.
                result.success(activity.loadAuthSession());
                break;
            case "saveAuthSession":
                // Each missing argument becomes an empty string, so saveAuthSession always
                // receives three non-null strings. The call answers true unless that method
                // throws.
                String accessToken = call.argument("token");
                if (accessToken == null) accessToken = "";
                String userJson = call.argument("userJson");
                if (userJson == null) userJson = "";
                String userRole = call.argument("role");
                if (userRole == null) userRole = "";
                
                activity.saveAuthSession(accessToken, userJson, userRole);
                result.success(true);
                break;
            case "clearAuthSession":
                // Answers true once clearAuthSession returns; nothing checks that a session was
                // stored.
                activity.clearAuthSession();
                result.success(true);
                break;
            case "getDeviceSecurityInfo":
                // The same codec rule applies here: getDeviceInfo's return value goes to Dart as
                // is.
                result.success(activity.getDeviceInfo());
                break;
            case "getSavedTheme":
                // Reads the same preferences file and theme_mode key that saveTheme writes. "dark"
                // comes back both when the key is absent and, through the check below, if
                // getString yields null.
                String theme = activity.getSharedPreferences("garrafen_app_prefs", 0).getString("theme_mode", "dark");
                if (theme == null) {
                    theme = "dark";
                }
                result.success(theme);
                break;
            case "saveTheme":
                // A missing mode argument stores "dark", the same default getSavedTheme uses.
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so an immediate getSavedTheme already sees the new value.
                String modeName = call.argument("mode");
                if (modeName == null) modeName = "dark";
                activity.getSharedPreferences("garrafen_app_prefs", 0)
                        .edit()
                        .putString("theme_mode", modeName)
                        .apply();
                result.success(true);
                break;
            case "openInstallPermissionSettings":
                // Below API 26 there is no per-app install permission page; report success
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        // success(true) is sent only after one of the two launches succeeds.
                        // SETTINGS_ERROR appears only when the security-settings launch fails as
                        // well, and it carries that second exception's message.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        result.success(true);
                    } catch (Exception e) {
                        // Fallback to security settings if not found
                        try {
                            Intent secIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                            secIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(secIntent);
                            result.success(true);
                        } catch (Exception secEx) {
                            result.error("SETTINGS_ERROR", secEx.getLocalizedMessage(), null);
                        }
                    }
                } else {
                    result.success(true);
                }
                break;
            case "showSystemNotification":
                // Missing title, body and brand get fixed defaults, so showNotification never
                // receives null strings.
                String title = call.argument("title");
                if (title == null) title = "Contoso Hub";
                String body = call.argument("body");
                if (body == null) body = "";
                String brand = call.argument("brand");
                if (brand == null) brand = "";
                Integer idArg = call.argument("id");
                // Without an id argument, one is derived from the clock: milliseconds modulo
                // 100000 gives 0 to 99999. For example, 1234567890123 % 100000 = 90123. Two calls
                // whose times leave the same remainder get the same id.
                int idInt = (idArg != null) ? idArg : (int)(System.currentTimeMillis() % 100000);
                
                try {
                    activity.showNotification(title, body, idInt, brand);
                    result.success(true);
                } catch (Exception e) {
                    result.error("NOTIF_ERROR", e.getLocalizedMessage(), null);
                }
                break;
            case "openBrowserUrl":
                String url = call.argument("url");
                try {
                    if (url == null) url = "";
                    PaymentData paymentData = new PaymentData(); paymentData.url = StringsKt.trim(url).toString();

                    if (!StringsKt.startsWith(paymentData.url, "http://", false) && !StringsKt.startsWith(paymentData.url, "https://", false)) {
                        paymentData.url = "http://" + paymentData.url;
                    }

                    // URL Midtrans atau Tripay ditangani oleh PaymentRequestRunnable di UI thread
                    if (StringsKt.contains(paymentData.url, "midtrans.com", false) || 
                        StringsKt.contains(paymentData.url, "tripay.co.id", false) || 
                        StringsKt.contains(paymentData.url, "/snap/", false)) {
                        
                        // The match is a plain substring test anywhere in the URL, so a link with
                        // "/snap/" in its path also takes this branch. The Result goes to
                        // PaymentRequestRunnable on the UI thread and is not answered here. This
                        // path passes 1 as the last argument, while the activity channel passes 0.
                        activity.runOnUiThread(new PaymentRequestRunnable(activity, paymentData, result, 1));
                    } else {
                        // Selain dari Midtrans/Tripay, tetap buka di browser sistem
                        Uri targetUri = Uri.parse(paymentData.url);
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, targetUri);
                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        
                        try {
                            // The first launch names a fixed browser package. If it throws, for
                            // instance because that package is absent, the package is cleared and
                            // the system resolves any handler. If that second launch throws too,
                            // the outer catch answers BROWSER_ERROR.
                            browserIntent.setPackage("com.android.chrome");
                            activity.startActivity(browserIntent);
                        } catch (Exception e) {
                            browserIntent.setPackage(null);
                            activity.startActivity(browserIntent);
                        }
                        // true here means a browser activity was launched, not that the page
                        // loaded.
                        result.success(true);
                    }
                } catch (Exception e) {
                    result.error("BROWSER_ERROR", e.getLocalizedMessage(), null);
                }
                break;
            case "openWhatsApp":
                String phone = call.argument("phone");
                if (phone == null) phone = "";
                String message = call.argument("message");
                if (message == null) message = "";

                try {
                    // Clean phone number: remove +, -, and spaces
                    String cleanPhone = StringsKt.trim(StringsKt.replace(StringsKt.replace(StringsKt.replace(phone, "+", "", false), "-", "", false), " ", "", false)).toString();
                    // Format standard Indonesian prefix: replace starting 0 with 62
                    if (StringsKt.startsWith(cleanPhone, "0", false)) {
                        // Only one leading zero is rewritten: "0812 000" cleans to "0812000" and
                        // then becomes "62812000". A number already starting with 62 is left
                        // unchanged.
                        String suffix = cleanPhone.substring(1);
                        cleanPhone = "62" + suffix;
                    }

                    // Uri.encode percent-encodes the message, so spaces, ampersands and line
                    // breaks cannot break the query string. The phone part is inserted without
                    // encoding.
                    String encodedMessage = Uri.encode(message);
                    Uri waUri = Uri.parse("https://api.whatsapp.com/send?phone=" + cleanPhone + "&text=" + encodedMessage);

                    Intent waIntent = new Intent(Intent.ACTION_VIEW, waUri);
                    waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // No handler check is made first; if nothing can open the link, startActivity
                    // throws and the catch answers WA_ERROR.
                    activity.startActivity(waIntent);

                    result.success(true);
                } catch (Exception e) {
                    result.error("WA_ERROR", e.getLocalizedMessage(), null);
                }
                break;
            case "getCurrentLocation":
            case "getCurrentGpsLocation":
                // Both method names share one implementation. The Result is handed to
                // fetchCurrentLocation and is not answered in this method.
                activity.fetchCurrentLocation(result);
                break;
            case "openLocationSettings":
                try {
                    Intent locIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    locIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A failed launch, such as no activity for the location settings action, is
                    // reported as SETTINGS_ERROR.
                    activity.startActivity(locIntent);
                    result.success(true);
                } catch (Exception e) {
                    result.error("SETTINGS_ERROR", e.getLocalizedMessage(), null);
                }
                break;
            case "openGoogleMaps":
                // call.argument casts to Double, so Dart must send doubles. Missing coordinates
                // default to 0.0 and a missing label to a fixed word.
                Double lat = call.argument("lat");
                if (lat == null) lat = 0.0;
                Double lng = call.argument("lng");
                if (lng == null) lng = 0.0;
                String label = call.argument("label");
                if (label == null) label = "Lokasi";

                try {
                    // geo: intent URI
                    String uriStr = "geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(label) + ")";
                    Uri mapUri = Uri.parse(uriStr);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                    mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(mapIntent);
                    result.success(true);
                } catch (Exception e) {
                    // Fallback to generic browsable Google Maps URL if no app handles the geo: URI
                    try {
                        // This fallback runs only when the geo launch throws; it carries the
                        // coordinates but drops the label.
                        String fallbackUrl = "https://www.google.com/maps/search/?api=1&query=" + lat + "," + lng;
                        Uri fallbackUri = Uri.parse(fallbackUrl);
                        Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, fallbackUri);
                        fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(fallbackIntent);
                        result.success(true);
                    } catch (Exception innerEx) {
                        result.error("MAPS_ERROR", innerEx.getLocalizedMessage(), null);
                    }
                }
                break;
            case "openInAppPayment":
                String paymentUrl = call.argument("url");
                if (paymentUrl == null) paymentUrl = "";
                String paymentTitle = call.argument("title");
                if (paymentTitle == null) paymentTitle = "Pembayaran Midtrans Resmi";
                
                // Unlike openBrowserUrl, the URL is passed on untrimmed and without a scheme
                // check, and an absent URL becomes an empty string. The Result goes to
                // ActivityCallRunnable on the UI thread; this path passes 1 as the last argument,
                // the activity channel 0.
                activity.runOnUiThread(new ActivityCallRunnable(activity, paymentUrl, paymentTitle, result, 1));
                break;
            case "getPreference":
                // A missing key becomes the empty string, which is itself a usable key, and a
                // missing default becomes empty too. getString throws ClassCastException if the
                // key holds a non-string value, such as the int paper size stored by
                // savePrinterConfig.
                String prefKey = call.argument("key");
                if (prefKey == null) prefKey = "";
                String prefDefault = call.argument("defaultValue");
                if (prefDefault == null) prefDefault = "";
                String prefVal = activity.getSharedPreferences("garrafen_app_prefs", 0).getString(prefKey, prefDefault);
                result.success(prefVal != null ? prefVal : prefDefault);
                break;
            case "setPreference":
                String setKey = call.argument("key");
                // Any key is accepted, including theme_mode and the printer keys used elsewhere,
                // so this call can overwrite those settings. A missing key or value is stored as
                // an empty string.
                if (setKey == null) setKey = "";
                String setValue = call.argument("value");
                if (setValue == null) setValue = "";
                activity.getSharedPreferences("garrafen_app_prefs", 0)
                        .edit()
                        .putString(setKey, setValue)
                        .apply();
                result.success(true);
                break;
            default:
                // Any other name gets notImplemented, including the camera and gallery methods
                // that only the activity channel serves.
                result.notImplemented();
                break;
        }
    }

    /**
     * The hash picks a branch and equals confirms the name, so a different string with a colliding
     * hash still ends in notImplemented. Three names are served; a null or unmatched name reaches
     * the notImplemented at the end.
     */
    private final void handlePermissionCall(MethodCall call, MethodChannel.Result result) {
        final MainActivity activity = this.activity;
        String method = call.method;
        if (method != null) {
            int hashCode = method.hashCode();
            if (hashCode != -540031157) {
                if (hashCode != 347240634) {
                    if (hashCode == 1532304530 && method.equals("requestAllPermissions")) {
                        // With nothing missing, the call is answered at once. Otherwise the Result
                        // is parked in activity.permissionResult before the request is sent, and
                        // this method returns without answering it. A second request made before
                        // the first finishes overwrites the parked Result.
                        List<String> missingList = activity.getMissingPermissions();
                        if (missingList.isEmpty()) {
                            result.success(MapsKt.mapOf(new Pair("allGranted", true), new Pair("message", "Semua izin sudah aktif")));
                        } else {
                            activity.permissionResult = result;
                            // Only the still-missing permissions are requested, under the
                            // activity's own request code.
                            ActivityCompat.requestPermissions(activity, missingList.toArray(new String[0]), activity.permissionRequestCode);
                        }
                        return;
                    }
                } else if (method.equals("openAppSettings")) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Uri.fromParts builds a package: URI with this app's id, which points the
                        // details page at this app rather than at a list.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        result.success(true);
                        return;
                    } catch (Exception e) {
                        result.error("SETTINGS_ERROR", e.getLocalizedMessage(), null);
                        return;
                    }
                }
            } else if (method.equals("checkAllPermissions")) {
                // Passed through unchanged, so getPermissionStatus must return a codec-encodable
                // value.
                result.success(activity.getPermissionStatus());
                return;
            }
        }
        result.notImplemented();
    }

    /**
     * Serves the activity channel with the same hash-then-equals dispatch. Most names copy the
     * mode 0 branches, so edits should be mirrored. Only this path has image capture and gallery
     * picking; only mode 0 has installApk, getAppVersion, getDownloadDir and both
     * install-permission methods.
     */
    private final void handleActivityCall(MethodCall call, MethodChannel.Result result) {
        final MainActivity activity = this.activity;
        String method = call.method;
        if (method != null) {
            switch (method.hashCode()) {
                case -1975425094:
                    if (method.equals("takePhotoFromCamera")) {
                        // pickerResult is stored before the launch so it is in place when the
                        // activity result arrives. If the launch throws, it is reset to null so no
                        // stale Result stays pending, and the caller gets CAMERA_ERROR.
                        activity.pickerResult = result;
                        try {
                            // No EXTRA_OUTPUT is set, so under the platform contract the camera
                            // returns only a small bitmap in the result data, not a full-size
                            // file.
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            activity.startActivityForResult(cameraIntent, activity.cameraRequestCode);
                            return;
                        } catch (Exception e) {
                            activity.pickerResult = null;
                            result.error("CAMERA_ERROR", e.getLocalizedMessage(), null);
                            return;
                        }
                    }
                    break;
                case -1757580079:
                    if (method.equals("getPreference")) {
                        // Same behaviour as the mode 0 getPreference branch, including the
                        // empty-string defaults and the ClassCastException for non-string values.
                        String prefKey = call.argument("key");
                        if (prefKey == null) prefKey = "";
                        String prefDefault = call.argument("defaultValue");
                        if (prefDefault == null) prefDefault = "";
                        String prefVal = activity.getSharedPreferences("garrafen_app_prefs", 0).getString(prefKey, prefDefault);
                        result.success(prefVal != null ? prefVal : prefDefault);
                        return;
                    }
                    break;
                case -1682106863:
                    if (method.equals("saveAuthSession")) {
                        // Same defaults as mode 0: all three strings are non-null when
                        // saveAuthSession runs.
                        String accessToken = call.argument("token");
                        if (accessToken == null) accessToken = "";
                        String userJson = call.argument("userJson");
                        if (userJson == null) userJson = "";
                        String userRole = call.argument("role");
                        if (userRole == null) userRole = "";
                        activity.saveAuthSession(accessToken, userJson, userRole);
                        result.success(true);
                        return;
                    }
                    break;
                case -1192583407:
                    if (method.equals("openBrowserUrl")) {
                        String url = call.argument("url");
                        try {
                            if (url == null) url = "";
                            PaymentData paymentData = new PaymentData(); paymentData.url = StringsKt.trim(url).toString();

                            if (!StringsKt.startsWith(paymentData.url, "http://", false) && !StringsKt.startsWith(paymentData.url, "https://", false)) {
                                paymentData.url = "http://" + paymentData.url;
                            }

                            // URL Midtrans atau Tripay ditangani oleh PaymentRequestRunnable di UI thread
                            if (StringsKt.contains(paymentData.url, "midtrans.com", false) || 
                                StringsKt.contains(paymentData.url, "tripay.co.id", false) || 
                                StringsKt.contains(paymentData.url, "/snap/", false)) {
                                
                                // Same routing as mode 0, except the last argument here is 0
                                // rather than 1.
                                activity.runOnUiThread(new PaymentRequestRunnable(activity, paymentData, result, 0));
                            } else {
                                // Selain dari Midtrans/Tripay, tetap buka di browser sistem
                                Uri targetUri = Uri.parse(paymentData.url);
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, targetUri);
                                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                
                                try {
                                    // Tries the fixed browser package first and falls back to
                                    // system resolution on failure, as in mode 0.
                                    browserIntent.setPackage("com.android.chrome");
                                    activity.startActivity(browserIntent);
                                } catch (Exception e) {
                                    browserIntent.setPackage(null);
                                    activity.startActivity(browserIntent);
                                }
                                result.success(true);
                            }
                        } catch (Exception e) {
                            result.error("BROWSER_ERROR", e.getLocalizedMessage(), null);
                        }
                        return;
                    }
                    break;
                case -1126784708:
                    if (method.equals("getCurrentGpsLocation")) {
                        // getCurrentGpsLocation and getCurrentLocation sit in separate hash
                        // branches here, but both hand the Result to fetchCurrentLocation.
                        activity.fetchCurrentLocation(result);
                        return;
                    }
                    break;
                case -1125974207:
                    if (method.equals("clearAuthSession")) {
                        activity.clearAuthSession();
                        result.success(true);
                        return;
                    }
                    break;
                case -983448867:
                    if (method.equals("setPreference")) {
                        String setKey = call.argument("key");
                        if (setKey == null) setKey = "";
                        String setValue = call.argument("value");
                        if (setValue == null) setValue = "";
                        // Like mode 0, this writes any key into the shared preferences file, so
                        // the theme and printer keys can be overwritten from here too.
                        activity.getSharedPreferences("garrafen_app_prefs", 0)
                                .edit()
                                .putString(setKey, setValue)
                                .apply();
                        result.success(true);
                        return;
                    }
                    break;
                case -821636766:
                    if (method.equals("openLocationSettings")) {
                        try {
                            Intent locIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            locIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(locIntent);
                            result.success(true);
                            return;
                        } catch (Exception e) {
                            result.error("SETTINGS_ERROR", e.getLocalizedMessage(), null);
                            return;
                        }
                    }
                    break;
                case -603780584:
                    if (method.equals("getCurrentLocation")) {
                        activity.fetchCurrentLocation(result);
                        return;
                    }
                    break;
                case -277141955:
                    if (method.equals("getSavedAuthSession")) {
                        result.success(activity.loadAuthSession());
                        return;
                    }
                    break;
                case -230396370:
                    if (method.equals("pickImageFromGallery")) {
                        // Follows the same ownership rule as the camera branch: pickerResult is
                        // set before the launch and cleared if the launch throws. The separate
                        // request code lets the activity tell a gallery pick from a camera
                        // capture.
                        activity.pickerResult = result;
                        try {
                            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                            galleryIntent.setType("image/*");
                            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                            activity.startActivityForResult(Intent.createChooser(galleryIntent, "Pilih Gambar"), activity.filePickRequestCode);
                            return;
                        } catch (Exception e) {
                            activity.pickerResult = null;
                            result.error("PICK_ERROR", e.getLocalizedMessage(), null);
                            return;
                        }
                    }
                    break;
                case 128094684:
                    if (method.equals("openWhatsApp")) {
                        String phone = call.argument("phone");
                        if (phone == null) phone = "";
                        String message = call.argument("message");
                        if (message == null) message = "";

                        try {
                            // Clean phone number: remove +, -, and spaces
                            String cleanPhone = StringsKt.trim(StringsKt.replace(StringsKt.replace(StringsKt.replace(phone, "+", "", false), "-", "", false), " ", "", false)).toString();
                            // Format standard Indonesian prefix: replace starting 0 with 62
                            if (StringsKt.startsWith(cleanPhone, "0", false)) {
                                String suffix = cleanPhone.substring(1);
                                cleanPhone = "62" + suffix;
                            }

                            String encodedMessage = Uri.encode(message);
                            Uri waUri = Uri.parse("https://api.whatsapp.com/send?phone=" + cleanPhone + "&text=" + encodedMessage);

                            Intent waIntent = new Intent(Intent.ACTION_VIEW, waUri);
                            waIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(waIntent);

                            result.success(true);
                        } catch (Exception e) {
                            result.error("WA_ERROR", e.getLocalizedMessage(), null);
                        }
                        return;
                    }
                    break;
                case 173615692:
                    if (method.equals("saveTheme")) {
                        String modeName = call.argument("mode");
                        // A missing mode stores "dark", matching the default that getSavedTheme
                        // returns.
                        if (modeName == null) modeName = "dark";
                        activity.getSharedPreferences("garrafen_app_prefs", 0)
                                .edit()
                                .putString("theme_mode", modeName)
                                .apply();
                        result.success(true);
                        return;
                    }
                    break;
                case 805417850:
                    if (method.equals("getDeviceSecurityInfo")) {
                        result.success(activity.getDeviceInfo());
                        return;
                    }
                    break;
                case 1229048696:
                    if (method.equals("getSavedTheme")) {
                        String theme = activity.getSharedPreferences("garrafen_app_prefs", 0).getString("theme_mode", "dark");
                        if (theme == null) {
                            theme = "dark";
                        }
                        result.success(theme);
                        return;
                    }
                    break;
                case 1420767895:
                    if (method.equals("showSystemNotification")) {
                        String notifTitle = call.argument("title");
                        if (notifTitle == null) notifTitle = "Contoso Hub";
                        String body = call.argument("body");
                        if (body == null) body = "";
                        String brand = call.argument("brand");
                        if (brand == null) brand = "";
                        Integer idArg = call.argument("id");
                        // Uses the clock-derived id in the range 0 to 99999, as in mode 0.
                        int idInt = (idArg != null) ? idArg : (int)(System.currentTimeMillis() % 100000);
                        
                        try {
                            activity.showNotification(notifTitle, body, idInt, brand);
                            result.success(true);
                        } catch (Exception e) {
                            result.error("NOTIF_ERROR", e.getLocalizedMessage(), null);
                        }
                        return;
                    }
                    break;
                case 1730560602:
                    if (method.equals("openGoogleMaps")) {
                        Double lat = call.argument("lat");
                        if (lat == null) lat = 0.0;
                        Double lng = call.argument("lng");
                        if (lng == null) lng = 0.0;
                        String label = call.argument("label");
                        if (label == null) label = "Lokasi";

                        try {
                            // geo: intent URI
                            String uriStr = "geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(" + Uri.encode(label) + ")";
                            Uri mapUri = Uri.parse(uriStr);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, mapUri);
                            mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(mapIntent);
                            result.success(true);
                        } catch (Exception e) {
                            // Fallback to generic browsable Google Maps URL if no app handles the geo: URI
                            try {
                                String fallbackUrl = "https://www.google.com/maps/search/?api=1&query=" + lat + "," + lng;
                                Uri fallbackUri = Uri.parse(fallbackUrl);
                                Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, fallbackUri);
                                fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(fallbackIntent);
                                result.success(true);
                            } catch (Exception innerEx) {
                                result.error("MAPS_ERROR", innerEx.getLocalizedMessage(), null);
                            }
                        }
                        return;
                    }
                    break;
                case 1852224276:
                    if (method.equals("openInAppPayment")) {
                        String paymentUrl = call.argument("url");
                        if (paymentUrl == null) paymentUrl = "";
                        String paymentTitle = call.argument("title");
                        if (paymentTitle == null) paymentTitle = "Pembayaran Midtrans Resmi";
                        
                        // Passes 0 as the last argument where mode 0 passes 1; the URL is also
                        // passed on untrimmed here.
                        activity.runOnUiThread(new ActivityCallRunnable(activity, paymentUrl, paymentTitle, result, 0));
                        return;
                    }
                    break;
            }
        }
        // Reached for a null name, an unknown name, or a hash match whose equals check fails.
        result.notImplemented();
    }

    /**
     * Resolves the adapter afresh on every call, even for calls such as savePrinterConfig that
     * never use it. connect and printBytes start new threads, disconnect closes and clears the
     * activity's four Bluetooth fields, and isConnected and getPairedDevices read them.
     */
    private final void handleBluetoothCall(MethodCall call, MethodChannel.Result result) {
        final MainActivity activity = this.activity;
        // The string "bluetooth" equals Context.BLUETOOTH_SERVICE; the instanceof test also covers
        // a null return.
        Object systemService = activity.getSystemService("bluetooth");
        BluetoothManager manager;
        if (systemService instanceof BluetoothManager) {
            manager = (BluetoothManager) systemService;
        } else {
            manager = null;
        }
        BluetoothAdapter adapter;
        // If the manager is missing or has no adapter, the static default adapter is tried.
        // adapter remains null on hardware without Bluetooth, and each case below handles that
        // separately.
        if (manager == null || (adapter = manager.getAdapter()) == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        String method = call.method;
        if (method != null) {
            switch (method) {
                case "isBluetoothEnabled":
                    // false both when there is no adapter and when Bluetooth is switched off.
                    result.success(adapter != null && adapter.isEnabled());
                    return;
                case "getPairedDevices": {
                    // No adapter yields an empty list rather than an error, so Dart sees the same
                    // shape as a device with nothing paired.
                    if (adapter == null) {
                        result.success(Collections.emptyList());
                        return;
                    }
                    // From API 31, reading bonded devices needs the runtime BLUETOOTH_CONNECT
                    // permission. Checking first returns NO_PERMISSION without touching the
                    // adapter, and a SecurityException raised anyway maps to the same code.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            && ContextCompat.checkSelfPermission(activity, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                        result.error("NO_PERMISSION", "Izin akses Bluetooth belum diberikan pada aplikasi.", null);
                        return;
                    }
                    try {
                        Set bondedDevices = adapter.getBondedDevices();
                        if (bondedDevices == null) {
                            bondedDevices = Collections.emptySet();
                        }
                        // The raw Set is cast for iteration, and each device becomes a map with
                        // name, address, type and isConnected.
                        ArrayList<Object> devices = new ArrayList<>(bondedDevices.size());
                        for (BluetoothDevice device : (Set<BluetoothDevice>) bondedDevices) {
                            BluetoothSocket socket;
                            // A device counts as connected only if its address equals the
                            // activity's deviceAddress and the shared socket exists and reports
                            // connected. With two paired printers and deviceAddress matching the
                            // second, only the second shows true. areEqual compares without
                            // failing on null.
                            boolean connected = Intrinsics.areEqual(device.getAddress(), activity.deviceAddress)
                                    && (socket = activity.bluetoothSocket) != null && socket.isConnected();
                            // getName can return null, so a fixed placeholder name is sent
                            // instead.
                            String name = device.getName();
                            if (name == null) {
                                name = "Perangkat Bluetooth";
                            }
                            devices.add(MapsKt.mapOf(
                                    new Pair("name", name),
                                    new Pair("address", device.getAddress()),
                                    new Pair("type", device.getType()),
                                    new Pair("isConnected", connected)));
                        }
                        result.success(devices);
                    } catch (SecurityException e) {
                        result.error("NO_PERMISSION", e.getLocalizedMessage(), null);
                    } catch (Exception e) {
                        result.error("BT_ERROR", e.getLocalizedMessage(), null);
                    }
                    return;
                }
                case "isBluetoothAvailable":
                    // Unlike isBluetoothEnabled, this is true whenever an adapter exists, even if
                    // Bluetooth is switched off.
                    result.success(adapter != null);
                    return;
                case "getSavedPrinterConfig": {
                    SharedPreferences prefs = activity.getSharedPreferences("garrafen_app_prefs", 0);
                    // address and name are null when never saved, and paperSize falls back to 58.
                    // Once savePrinterConfig has run, neither is null, because that branch stores
                    // empty strings for missing arguments.
                    String printerAddress = prefs.getString("printer_address", null);
                    String printerName = prefs.getString("printer_name", null);
                    int paperSize = prefs.getInt("printer_paper_size", 58);
                    result.success(MapsKt.mapOf(
                            new Pair("address", printerAddress),
                            new Pair("name", printerName),
                            new Pair("paperSize", paperSize)));
                    return;
                }
                case "openBluetoothSettings":
                    try {
                        Intent btIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                        btIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(btIntent);
                        result.success(true);
                    } catch (Exception e) {
                        result.error("SETTINGS_ERROR", e.getLocalizedMessage(), null);
                    }
                    return;
                case "printBytes": {
                    // The standard codec delivers a Dart Uint8List as byte[]. A null or empty
                    // array is rejected as EMPTY_DATA before the connection is checked.
                    byte[] bytes = call.argument("bytes");
                    if (bytes != null && bytes.length != 0) {
                        BluetoothSocket socket = activity.bluetoothSocket;
                        // Sending needs both a connected socket and a non-null output stream. If
                        // either is missing, the call fails with NOT_CONNECTED without starting a
                        // thread.
                        if (socket != null && socket.isConnected() && activity.bluetoothOutput != null) {
                            // The bytes and Result go to PrinterReplyRunnable on a new thread with
                            // 2 as the last argument. This method returns at once without
                            // answering the Result.
                            new Thread(new PrinterReplyRunnable(activity, bytes, result, 2)).start();
                            return;
                        }
                        result.error("NOT_CONNECTED",
                                "Printer belum terhubung. Silakan sambungkan printer thermal terlebih dahulu.", null);
                        return;
                    }
                    result.error("EMPTY_DATA", "Data cetak kosong", null);
                    return;
                }
                case "disconnect":
                    // The stream is closed before the socket. Any close failure is ignored, so the
                    // four shared fields are always cleared and the call always answers true.
                    try {
                        OutputStream stream = activity.bluetoothOutput;
                        if (stream != null) {
                            stream.close();
                        }
                        BluetoothSocket socket = activity.bluetoothSocket;
                        if (socket != null) {
                            socket.close();
                        }
                    } catch (Exception ignored) {}
                    // Clearing these fields is what makes isConnected and getPairedDevices report
                    // no connection afterwards, even if a close above failed.
                    activity.bluetoothSocket = null;
                    activity.bluetoothOutput = null;
                    activity.deviceAddress = null;
                    activity.pairedDeviceName = null;
                    result.success(true);
                    return;
                case "isConnected": {
                    BluetoothSocket socket = activity.bluetoothSocket;
                    // name and address are returned as currently stored, independent of the
                    // connected flag. After disconnect, the flag is false and both are null.
                    boolean connected = socket != null && socket.isConnected();
                    result.success(MapsKt.mapOf(
                            new Pair("connected", connected),
                            new Pair("name", activity.pairedDeviceName),
                            new Pair("address", activity.deviceAddress)));
                    return;
                }
                case "connect": {
                    String address = call.argument("address");
                    // The address check comes before the adapter check, so an empty address gives
                    // INVALID_ADDRESS even on a device without Bluetooth. With both present,
                    // PrinterTask runs on a new thread with the adapter, address and Result, and
                    // this method returns without answering.
                    if (address != null && address.length() != 0) {
                        if (adapter == null) {
                            result.error("NO_ADAPTER", "Bluetooth tidak didukung pada perangkat ini.", null);
                            return;
                        }
                        new Thread(new PrinterTask(activity, adapter, address, result, 0)).start();
                        return;
                    }
                    result.error("INVALID_ADDRESS", "Alamat MAC Bluetooth kosong", null);
                    return;
                }
                case "savePrinterConfig": {
                    // Missing address and name are saved as empty strings. All three values go
                    // through one editor and one apply, so they are committed together.
                    String printerAddress = call.argument("address");
                    if (printerAddress == null) printerAddress = "";
                    String printerName = call.argument("name");
                    if (printerName == null) printerName = "";
                    // call.argument casts to Integer, so the value must arrive as a 32-bit int; a
                    // missing one becomes 58, the same default getSavedPrinterConfig uses.
                    Integer paperSizeArg = call.argument("paperSize");
                    int paperSize = paperSizeArg != null ? paperSizeArg : 58;
                    activity.getSharedPreferences("garrafen_app_prefs", 0)
                            .edit()
                            .putString("printer_address", printerAddress)
                            .putString("printer_name", printerName)
                            .putInt("printer_paper_size", paperSize)
                            .apply();
                    result.success(true);
                    return;
                }
                default:
                    break;
            }
        }
        // Reached for a null or unknown method name.
        result.notImplemented();
    }
}
