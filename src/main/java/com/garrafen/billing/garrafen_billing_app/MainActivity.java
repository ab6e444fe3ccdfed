/*
 * Hosts the Flutter UI and answers its native calls over four method channels, each bound to a
 * ChannelHandler. Its methods report permission and device details, build a geotagged location
 * payload, post local notifications, keep a login session and open a payment web view. Pending
 * MethodChannel.Result objects wait in fields until onActivityResult or onRequestPermissionsResult
 * answers them. The session lives in SharedPreferences with a JSON file copy, which
 * loadAuthSession reads when the preferences come back empty. onDestroy closes the Bluetooth
 * stream and socket kept in volatile fields.
 */
package com.garrafen.billing.garrafen_billing_app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.collection.ArraySet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.background.ChannelHandler;
import app.background.HexFormatter;
import app.background.LastKnownLocationRunnable;
import app.background.LocationUpdateListener;
import app.background.NotificationChannelUtils;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.FilesKt;
import kotlin.text.CharsKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import notifications.ActionsAndPersons;
import notifications.Api29BuilderHelper;
import notifications.Api36BuilderHelper;
import notifications.BuilderHelper;
import notifications.CompatNotificationBuilder;

import org.json.JSONObject;

import runtime.LocationRequestState;

import style.BigTextStyleCompat;

import tasks.PickerTask;

public final class MainActivity extends FlutterActivity {
    /**
     * Channel names must match the strings the Dart side opens. A mismatch leaves Flutter calls
     * without a handler, and Flutter reports them as a missing plugin.
     */
    public final String updaterChannelName = "com.garrafen.billing/updater";
    public final String permissionsChannelName = "com.garrafen.billing/permissions";
    public final String printerChannelName = "com.garrafen.billing/thermal_printer";

    /**
     * Each field holds the Flutter reply for a request that is still waiting on another activity
     * or on the permission dialog. A second request made before the first returns replaces the
     * field, and the earlier Result is dropped from it.
     */
    public MethodChannel.Result permissionResult;
    public MethodChannel.Result pickerResult;
    public MethodChannel.Result paymentResult;
    /**
     * Request codes route results in onActivityResult and onRequestPermissionsResult: 8801 is
     * permissions, 8802 a file pick, 8803 the camera and 8804 payment. They must stay distinct
     * from each other and from the 9912 that showNotification uses.
     */
    public final int permissionRequestCode = 8801;
    public final int filePickRequestCode = 8802;
    public final int cameraRequestCode = 8803;
    public final int paymentRequestCode = 8804;

    /**
     * These fields are volatile so a write made on one thread is seen by reads on another.
     * onDestroy reads each one once into a local before closing it.
     */
    public volatile BluetoothSocket bluetoothSocket;
    public volatile OutputStream bluetoothOutput;
    public volatile String pairedDeviceName;
    public volatile String deviceAddress;
    public final UUID serialPortUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * The same id names the channel created in showNotification and is passed to the
     * Notification.Builder. On API 26+ a notification posted to a channel id that was never
     * created is not shown, so both uses must stay equal.
     */
    public final String notificationChannelId = "garrafen_billing_notifications";
    public final String notificationChannelName = "Notifikasi Garrafen Network";

    /**
     * Registers the four method channels on the engine's binary messenger after the superclass has
     * set up its plugins. Each channel gets a fresh ChannelHandler that holds this activity and a
     * distinct int from 0 to 3.
     */
    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        MethodChannel updaterChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), this.updaterChannelName);
        updaterChannel.setMethodCallHandler(new ChannelHandler(this, 0));
        MethodChannel nativeFeaturesChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.garrafen.billing/native_features");
        nativeFeaturesChannel.setMethodCallHandler(new ChannelHandler(this, 1));
        MethodChannel permissionsChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), this.permissionsChannelName);
        permissionsChannel.setMethodCallHandler(new ChannelHandler(this, 2));
        MethodChannel printerChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), this.printerChannelName);
        printerChannel.setMethodCallHandler(new ChannelHandler(this, 3));
    }

    /**
     * Builds the status map returned for the permissions channel. allGranted and ungrantedCount
     * come from getMissingPermissions, which checks more permissions than the per-feature flags
     * below. allGranted can therefore be false while every flag is true, for example when only
     * READ_MEDIA_VIDEO or BLUETOOTH_ADVERTISE is denied.
     */
    public final Map getPermissionStatus() {
        List missing = this.getMissingPermissions();
        boolean allGranted = missing.isEmpty();
        boolean cameraOk = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
        boolean fineLocOk = ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        boolean fileOk;
        // From API 33 image access is checked with READ_MEDIA_IMAGES, which replaced
        // READ_EXTERNAL_STORAGE for media reads.
        if (Build.VERSION.SDK_INT >= 33) {
            fileOk = ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED;
        } else {
            fileOk = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
        }
        boolean notifOk;
        // Before API 33 notifications need no runtime grant, so the flag is true there. Bluetooth
        // connect is treated the same way below API 31.
        if (Build.VERSION.SDK_INT >= 33) {
            notifOk = ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
        } else {
            notifOk = true;
        }
        boolean bluetoothOk;
        if (Build.VERSION.SDK_INT >= 31) {
            bluetoothOk = ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED;
        } else {
            bluetoothOk = true;
        }
        // contacts, callLog and phone are reported as true without any check. The map holds ten
        // entries in all.
        Pair[] entries = new Pair[]{new Pair("allGranted", allGranted), new Pair("ungrantedCount", missing.size()), new Pair("camera", cameraOk), new Pair("storage", fileOk), new Pair("location", fineLocOk), new Pair("contacts", true), new Pair("callLog", true), new Pair("phone", true), new Pair("notifications", notifOk), new Pair("bluetooth", bluetoothOk)};
        return MapsKt.mapOf(entries);
    }

    /**
     * Collects identity and network details for the Flutter side. Every field has a fallback, so
     * the map always carries the same nine keys. A missing android_id becomes UNKNOWN_DEV, an
     * unreadable MAC becomes a hash-based HW- id, and a failed network probe keeps the default
     * provider text.
     */
    public final Map getDeviceInfo() {
        String deviceId = Settings.Secure.getString(this.getContentResolver(), "android_id");
        if (deviceId == null) {
            deviceId = "UNKNOWN_DEV";
        }

        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = "Android";
        }

        // Titlecases only the first character, using the default locale, so manufacturer maker
        // becomes Maker. A name that already starts with an upper-case letter or a non-letter is
        // left as it is.
        if (manufacturer.length() > 0) {
            StringBuilder capitalized = new StringBuilder();
            char first = manufacturer.charAt(0);
            String firstPart;
            if (Character.isLowerCase(first)) {
                Locale locale = Locale.getDefault();
                firstPart = CharsKt.titlecase(first, locale);
            } else {
                firstPart = String.valueOf(first);
            }
            manufacturer = capitalized.append(firstPart).append(manufacturer.substring(1)).toString();
        }

        String model = Build.MODEL;
        if (model == null) {
            model = "Device";
        }

        String brand = Build.BRAND;
        if (brand == null) {
            // A missing brand borrows the manufacturer value, which was already capitalized above.
            brand = manufacturer;
        }

        if (brand.length() > 0) {
            StringBuilder capitalized = new StringBuilder();
            char first = brand.charAt(0);
            String firstPart;
            if (Character.isLowerCase(first)) {
                Locale locale = Locale.getDefault();
                firstPart = CharsKt.titlecase(first, locale);
            } else {
                firstPart = String.valueOf(first);
            }
            brand = capitalized.append(firstPart).append(brand.substring(1)).toString();
        }

        String osVersion = Build.VERSION.RELEASE;
        if (osVersion == null) {
            osVersion = "13";
        }

        int sdkInt = Build.VERSION.SDK_INT;
        String hardware = Build.HARDWARE;
        if (hardware == null) {
            hardware = "Chipset";
        }

        String board = Build.BOARD;
        if (board == null) {
            board = "";
        }

        // Avoids repeating the maker when the model already names it; the comparison ignores case.
        // With manufacturer Maker, brand Brand and model maker X1 the name is maker X1. With model
        // X1 it is Maker Brand X1.
        boolean isOriginal = StringsKt.startsWith(model, brand, true) || StringsKt.startsWith(model, manufacturer, true);
        String deviceName;
        if (isOriginal) {
            deviceName = StringsKt.trim(model).toString();
        } else {
            deviceName = StringsKt.trim(manufacturer + " " + brand + " " + model).toString();
        }

        String macAddress;
        // The labelled block ends early through break findMac once a usable MAC is in macAddress.
        // Any other exit falls through to the placeholder assignment at its end, whether an
        // exception was thrown or no interface matched.
        findMac:
        {
            try {
                Iterator interfaces = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator();

                while (interfaces.hasNext()) {
                    NetworkInterface nif = (NetworkInterface) interfaces.next();
                    String name = nif.getName();
                    // Only interfaces named wlan0 or eth0, in any letter case, are read; every
                    // other name is skipped.
                    if (name == null || !name.equalsIgnoreCase("wlan0")) {
                        String otherName = nif.getName();
                        if (otherName == null || !otherName.equalsIgnoreCase("eth0")) {
                            continue;
                        }
                    }
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        continue;
                    }
                    StringBuilder res = new StringBuilder();
                    // Each byte is printed as two upper-case hex digits followed by a colon. Six
                    // bytes give 17 characters once the trailing colon is removed below.
                    for (int index = 0; index < macBytes.length; index++) {
                        res.append(String.format("%02X:", macBytes[index]));
                    }

                    if (res.length() > 0) {
                        res.deleteCharAt(res.length() - 1);
                    }

                    macAddress = res.toString();
                    // 02:00:00:00:00:00 is the fixed value Android hands to apps in place of the
                    // real address. It is treated like no address, and the search goes on to the
                    // next interface.
                    if (macAddress.length() > 0 && !macAddress.equals("02:00:00:00:00:00")) {
                        break findMac;
                    }
                }
            } catch (Exception ignored) {
            }

            // Reached whenever no interface produced a usable address. The Terenkripsi prefix is
            // what the check below keys on.
            macAddress = "Terenkripsi Android";
        }

        // Without a readable MAC, derive a stable hardware id from device properties
        if (macAddress.startsWith("Terenkripsi")) {
            // The hash input joins android_id, board, hardware and model with colons, so the id
            // stays the same across calls on one device. Each of the 16 MD5 bytes passes through
            // HexFormatter, and the parts are joined with colons after the HW- prefix.
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] hashInput = (deviceId + ":" + board + ":" + hardware + ":" + model).getBytes(Charsets.UTF_8);
                byte[] hashBytes = md.digest(hashInput);
                macAddress = "HW-" + CollectionsKt.joinToString(ArraysKt.toList(hashBytes), ":", "", "", -1, "...", new HexFormatter(0));
            } catch (Exception e) {
                // If hashing throws, the raw android_id is used after the HW- prefix instead.
                macAddress = "HW-".concat(deviceId);
            }
        }

        // Default text returned when the connectivity probe throws; each branch below overwrites
        // it.
        String provider = "WiFi / Seluler";
        try {
            Object connectivityService = this.getSystemService("connectivity");
            ConnectivityManager cm = connectivityService instanceof ConnectivityManager ? (ConnectivityManager) connectivityService : null;
            Network activeNet = cm != null ? cm.getActiveNetwork() : null;
            NetworkCapabilities caps = cm != null ? cm.getNetworkCapabilities(activeNet) : null;
            boolean isWifi = caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            boolean isCellular = caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            // Wi-Fi wins over cellular when the active network has both transports. When caps is
            // null, neither flag is set and the result is Internet.
            if (isWifi) {
                provider = "WiFi";
            } else if (isCellular) {
                Object phoneService = this.getSystemService("phone");
                TelephonyManager tm = phoneService instanceof TelephonyManager ? (TelephonyManager) phoneService : null;
                String networkOp = tm != null ? tm.getNetworkOperatorName() : null;
                String simOp = tm != null ? tm.getSimOperatorName() : null;
                // The network operator name is preferred, then the SIM operator name, then the
                // word Seluler. The chosen name gets a (Seluler) suffix, as in X (Seluler).
                if (networkOp == null || networkOp.length() == 0) {
                    if (simOp != null && simOp.length() != 0) {
                        networkOp = simOp;
                    } else {
                        networkOp = "Seluler";
                    }
                }
                provider = networkOp + " (Seluler)";
            } else {
                provider = "Internet";
            }
        } catch (Exception ignored) {
        }

        // hardware and osVersion are composite strings, for example chip (brd) and Android 13 (SDK
        // 33).
        return MapsKt.mapOf(new Pair[]{new Pair("deviceId", deviceId), new Pair("macAddress", macAddress), new Pair("brand", brand), new Pair("manufacturer", manufacturer), new Pair("model", model), new Pair("deviceName", deviceName), new Pair("hardware", hardware + " (" + board + ")"), new Pair("osVersion", "Android " + osVersion + " (SDK " + sdkInt + ")"), new Pair("networkProvider", provider)});
    }

    /**
     * Lists the runtime permissions the app wants at this API level and returns, in list order,
     * those not yet granted. The full list has 5 entries below API 31, 8 on API 31 and 32, and 9
     * from API 33. A device that granted them all gets an empty list.
     */
    public final ArrayList getMissingPermissions() {
        ArrayList permissions = new ArrayList<>(Arrays.asList(new String[]{"android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}));
        if (Build.VERSION.SDK_INT >= 33) {
            permissions.add("android.permission.READ_MEDIA_IMAGES");
            permissions.add("android.permission.READ_MEDIA_VIDEO");
            permissions.add("android.permission.POST_NOTIFICATIONS");
        } else {
            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }

        if (Build.VERSION.SDK_INT >= 31) {
            permissions.add("android.permission.BLUETOOTH_SCAN");
            permissions.add("android.permission.BLUETOOTH_CONNECT");
            permissions.add("android.permission.BLUETOOTH_ADVERTISE");
        }

        ArrayList missing = new ArrayList<>();
        Iterator permissionIterator = permissions.iterator();
        while (permissionIterator.hasNext()) {
            String perm = (String) permissionIterator.next();
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
            }
        }

        return missing;
    }

    /**
     * Replies to a location request with the full payload and may be called from any thread. The
     * Result is always invoked through runOnUiThread, because Flutter requires channel replies on
     * the platform thread.
     */
    public final void replyLocationPayload(MethodChannel.Result result, Location location, boolean isRealtime, String source) {
        // The payload's reverse geocode blocks, so it is built on a worker thread and answered on
        // the main thread.
        new Thread(() -> {
            Map payload = this.buildLocationPayload(location, isRealtime, source);
            this.runOnUiThread(() -> result.success(payload));
        }).start();
    }

    /**
     * Turns a Location into the map sent to Flutter, combining the fix, a reverse-geocoded address
     * and device details. Each lookup that can fail falls back to a fixed value instead of
     * throwing: battery_level becomes -1 and address becomes an empty string.
     */
    public final Map buildLocationPayload(Location location, boolean isRealtime, String source) {
        String deviceBrand = Build.MANUFACTURER;
        if (deviceBrand.length() > 0) {
            StringBuilder capitalized = new StringBuilder();
            char first = deviceBrand.charAt(0);
            String firstPart;
            if (Character.isLowerCase(first)) {
                Locale locale = Locale.ROOT;
                firstPart = String.valueOf(first).toUpperCase(locale);
                if (firstPart.length() > 1) {
                    // Multi-char uppercase forms keep only the first letter capitalized
                    if (first != '\u0149') {
                        firstPart = firstPart.charAt(0) + firstPart.substring(1).toLowerCase(locale);
                    }
                } else {
                    firstPart = String.valueOf(Character.toTitleCase(first));
                }
            } else {
                firstPart = String.valueOf(first);
            }
            deviceBrand = capitalized.append(firstPart).append(deviceBrand.substring(1)).toString();
        }

        String deviceModel = Build.MODEL;
        String androidVersion = "Android " + Build.VERSION.RELEASE;
        int batteryLevel;

        try {
            Object batteryService = this.getSystemService("batterymanager");
            BatteryManager bm = batteryService instanceof BatteryManager ? (BatteryManager) batteryService : null;
            if (bm != null) {
                // BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage from 0 to 100.
                batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            } else {
                batteryLevel = -1;
            }
        } catch (Exception e) {
            batteryLevel = -1;
        }

        Map devicePayload = MapsKt.mapOf(new Pair[]{new Pair("device_brand", deviceBrand), new Pair("device_model", deviceModel), new Pair("os_version", androidVersion), new Pair("battery_level", batteryLevel)});
        // Speed is reported in m/s; convert to km/h
        double validatedSpeedKmh = location.hasSpeed() ? location.getSpeed() * 3.6D : 0.0D;
        double lat = location.getLatitude();
        double lng = location.getLongitude();

        String address;
        try {
            // Geocoder.isPresent is false when the device has no geocoding backend. The address is
            // then empty and no lookup is made.
            if (Geocoder.isPresent()) {
                // Addresses are requested in the id-ID locale, and at most one result is asked for
                // and used.
                Geocoder geocoder = new Geocoder(this, new Locale("id", "ID"));
                List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address place = addresses.get(0);
                    address = place.getAddressLine(0);
                    // When the first address line is missing or blank, the address is rebuilt from
                    // its parts in this order: street, sub-locality, locality, sub-admin area,
                    // admin area and postal code. Each part is skipped when it is null or blank.
                    if (address == null || StringsKt.isBlank(address)) {
                        ArrayList parts = new ArrayList<>();
                        String thoroughfare = place.getThoroughfare();
                        String subThoroughfare = place.getSubThoroughfare();
                        if (thoroughfare != null && !StringsKt.isBlank(thoroughfare)) {
                            // A street number is added after No., so Main St with number 5 gives
                            // Main St No. 5.
                            parts.add(subThoroughfare != null && !StringsKt.isBlank(subThoroughfare) ? thoroughfare + " No. " + subThoroughfare : thoroughfare);
                        }

                        String subLocality = place.getSubLocality();
                        if (subLocality != null && !StringsKt.isBlank(subLocality)) {
                            parts.add("Dusun/Kel. ".concat(subLocality));
                        }

                        String locality = place.getLocality();
                        if (locality != null && !StringsKt.isBlank(locality)) {
                            parts.add("Kec. ".concat(locality));
                        }

                        String subAdminArea = place.getSubAdminArea();
                        if (subAdminArea != null && !StringsKt.isBlank(subAdminArea)) {
                            parts.add(subAdminArea);
                        }

                        String adminArea = place.getAdminArea();
                        // The admin area is left out when the same string is already in the list,
                        // so it is not printed twice.
                        if (adminArea != null && !StringsKt.isBlank(adminArea) && !parts.contains(adminArea)) {
                            parts.add(adminArea);
                        }

                        String postalCode = place.getPostalCode();
                        if (postalCode != null && !StringsKt.isBlank(postalCode)) {
                            parts.add(postalCode);
                        }

                        if (!parts.isEmpty()) {
                            // Example: street Main St, locality X and postal code 12345 join to
                            // Main St, Kec. X, 12345.
                            address = CollectionsKt.joinToString(parts, ", ", "", "", -1, "...", null);
                        } else {
                            address = "";
                        }
                    }
                } else {
                    address = "";
                }
            } else {
                address = "";
            }
        } catch (Exception e) {
            address = "";
        }

        // address and location_name carry the same string. The device fields are copied out of
        // devicePayload under the same keys.
        Pair[] entries = new Pair[13];
        entries[0] = new Pair("latitude", location.getLatitude());
        entries[1] = new Pair("longitude", location.getLongitude());
        entries[2] = new Pair("accuracy", (double) location.getAccuracy());
        // speed is in km/h: a reported 12.5 m/s becomes 45.0, and a fix with no speed gives 0.0.
        entries[3] = new Pair("speed", validatedSpeedKmh);
        entries[4] = new Pair("time", location.getTime());
        entries[5] = new Pair("is_realtime", isRealtime);
        entries[6] = new Pair("source", source);
        entries[7] = new Pair("address", address);
        entries[8] = new Pair("location_name", address);
        entries[9] = new Pair("device_brand", devicePayload.get("device_brand"));
        entries[10] = new Pair("device_model", devicePayload.get("device_model"));
        entries[11] = new Pair("os_version", devicePayload.get("os_version"));
        entries[12] = new Pair("battery_level", devicePayload.get("battery_level"));
        return MapsKt.mapOf(entries);
    }

    /**
     * Posts a maximum-priority local notification whose tap reopens the app. On API 26+ it first
     * creates the notification channel, then fills a CompatNotificationBuilder and copies its
     * fields onto a platform Notification.Builder. requestCode serves as both the PendingIntent
     * request code and the notification id.
     */
    public final void showNotification(String title, String content, int requestCode, String clientName) {
        String displayTitle = title;
        NotificationManager nm;
        // createNotificationChannel with an existing id keeps the sound, vibration and importance
        // settings the user already has. Settings made here therefore only reach a channel that is
        // created fresh.
        if (Build.VERSION.SDK_INT >= 26) {
            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            AudioAttributes audioAttr = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            NotificationChannelUtils.prepareChannel();
            NotificationChannel channel = NotificationChannelUtils.createChannel(this.notificationChannelId, this.notificationChannelName);
            NotificationChannelUtils.setChannelDescription(channel);
            NotificationChannelUtils.enableLights(channel);
            NotificationChannelUtils.setBlueLight(channel);
            NotificationChannelUtils.enableVibration(channel);
            // The vibration pattern waits 0 ms, vibrates 400 ms, pauses 200 ms and vibrates 400
            // ms.
            channel.setVibrationPattern(new long[]{0L, 400L, 200L, 400L});
            channel.setSound(defaultSound, audioAttr);
            NotificationChannelUtils.setLockscreenVisibility(channel);
            NotificationChannelUtils.setBypassDnd(channel);
            Object channelService = this.getSystemService("notification");
            nm = channelService instanceof NotificationManager ? (NotificationManager) channelService : null;
            if (nm != null) {
                nm.createNotificationChannel(channel);
            }
        }

        Object notificationService = this.getSystemService("notification");
        nm = notificationService instanceof NotificationManager ? (NotificationManager) notificationService : null;
        if (nm == null) {
            return;
        }

        // The permission prompt is started but not awaited, and the notification below is still
        // posted right away. Its result, with code 9912, is not answered by
        // onRequestPermissionsResult, which acts only on permissionRequestCode.
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            try {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.POST_NOTIFICATIONS"}, 9912);
            } catch (Exception ignored) {
            }
        }

        // CLEAR_TOP together with SINGLE_TOP brings the app's running activity back to the front
        // instead of stacking a new copy.
        Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
        if (launchIntent != null) {
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            launchIntent = null;
        }

        // FLAG_UPDATE_CURRENT reuses and updates a pending intent with the same requestCode. One
        // of FLAG_IMMUTABLE or FLAG_MUTABLE must be given when targeting API 31 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // An app with no icon in its manifest info falls back to the system info icon, because a
        // notification needs a small icon.
        int smallIconRes = this.getApplicationInfo().icon;
        if (smallIconRes == 0) {
            smallIconRes = android.R.drawable.ic_dialog_info;
        }

        // A non-blank client name goes in front of the title unless the title already starts with
        // it. Client Shop and title Invoice due give Shop • Invoice due. The trimmed name also
        // becomes the sub text.
        String subClientName = StringsKt.trim(clientName).toString();
        if (subClientName.length() > 0 && !title.startsWith(subClientName)) {
            displayTitle = subClientName + " \u2022 " + title;
        }

        Uri finalSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // b and notification collect settings that are copied onto the platform builder further
        // down. Later assignments win, so the final priority is PRIORITY_MAX and not the default
        // set first.
        CompatNotificationBuilder b = new CompatNotificationBuilder();
        ArrayList actions = new ArrayList<>();
        ArrayList persons = new ArrayList<>();
        ArrayList invisibleActions = new ArrayList<>();
        Notification notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        b.priority = Notification.PRIORITY_DEFAULT;
        ArrayList people = new ArrayList<>();
        b.showWhen = true;
        notification.icon = smallIconRes;
        b.title = CompatNotificationBuilder.toCharSequence(displayTitle);
        b.text = CompatNotificationBuilder.toCharSequence(content);
        BigTextStyleCompat bigText = new BigTextStyleCompat();
        bigText.text = CompatNotificationBuilder.toCharSequence(content);
        b.setStyle(bigText);
        b.priority = Notification.PRIORITY_MAX;
        b.category = "alarm";
        // DEFAULT_ALL asks for the default sound, vibration and lights. These take effect only
        // below API 26, because the API 26 branch further down clears them on the builder.
        notification.defaults = Notification.DEFAULT_ALL;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.sound = finalSound;
        notification.audioStreamType = Notification.STREAM_DEFAULT;
        notification.audioAttributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
        notification.vibrate = new long[]{0L, 400L, 200L, 400L};
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        b.contentIntent = pendingIntent;
        if (subClientName.length() > 0) {
            b.subText = CompatNotificationBuilder.toCharSequence(subClientName);
        }

        Bundle extras = new Bundle();
        Notification.Builder builder;
        // On API 26+ the builder is created with the channel id, so the notification joins the
        // channel set up above.
        if (Build.VERSION.SDK_INT >= 26) {
            builder = BuilderHelper.createBuilder(this, this.notificationChannelId);
        } else {
            builder = new Notification.Builder(this);
        }

        // Copies the collected fields onto the platform builder in one chain. Fields that are
        // never set here, such as contentView, tickerText and deleteIntent, pass on their default
        // values.
        builder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView).setTicker(notification.tickerText, null).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0).setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0).setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0).setDefaults(notification.defaults).setContentTitle(b.title).setContentText(b.text).setContentInfo(null).setContentIntent(b.contentIntent).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0).setNumber(0).setProgress(0, 0, false);
        builder.setLargeIcon((Icon) null);
        builder.setSubText(b.subText).setUsesChronometer(false).setPriority(b.priority);
        Iterator actionIterator = actions.iterator();
        // The rest of the build and the notify call run inside this branch, which is taken when
        // the action list is empty.
        if (!actionIterator.hasNext()) {
            Bundle builderExtras = b.extras;
            if (builderExtras != null) {
                extras.putAll(builderExtras);
            }

            builder.setShowWhen(true);
            builder.setLocalOnly(false);
            builder.setGroup(null);
            builder.setSortKey(null);
            builder.setGroupSummary(false);
            builder.setCategory(b.category);
            builder.setColor(Notification.COLOR_DEFAULT);
            builder.setVisibility(Notification.VISIBILITY_PRIVATE);
            builder.setPublicVersion(null);
            builder.setSound(notification.sound, notification.audioAttributes);
            if (Build.VERSION.SDK_INT < 28) {
                ArrayList resolvedPeople = new ArrayList<>(persons.size());
                Iterator personIterator = persons.iterator();
                if (personIterator.hasNext()) {
                    personIterator.next().getClass();
                    ActionsAndPersons.unsupported();
                    return;
                }

                ArraySet merged = new ArraySet(people.size() + resolvedPeople.size());
                merged.addAll(resolvedPeople);
                merged.addAll(people);
                people = new ArrayList<>(merged);
            }

            if (!people.isEmpty()) {
                int size = people.size();
                int index = 0;
                while (index < size) {
                    Object person = people.get(index);
                    index++;
                    builder.addPerson((String) person);
                }
            }

            if (invisibleActions.size() > 0) {
                if (b.extras == null) {
                    b.extras = new Bundle();
                }

                Bundle carExtensions = b.extras.getBundle("android.car.EXTENSIONS");
                if (carExtensions == null) {
                    carExtensions = new Bundle();
                }

                Bundle carExtensionsCopy = new Bundle(carExtensions);
                Bundle invisibleBundle = new Bundle();
                if (invisibleActions.size() > 0) {
                    Integer.toString(0);
                    if (invisibleActions.get(0) == null) {
                        new Bundle();
                        throw null;
                    }
                    ActionsAndPersons.unsupported();
                    return;
                }

                carExtensions.putBundle("invisible_actions", invisibleBundle);
                carExtensionsCopy.putBundle("invisible_actions", invisibleBundle);
                if (b.extras == null) {
                    b.extras = new Bundle();
                }

                b.extras.putBundle("android.car.EXTENSIONS", carExtensions);
                extras.putBundle("android.car.EXTENSIONS", carExtensionsCopy);
            }

            builder.setExtras(b.extras);
            builder.setRemoteInputHistory((CharSequence[]) null);
            if (Build.VERSION.SDK_INT >= 26) {
                BuilderHelper.setBadgeIconType(builder);
                BuilderHelper.setSettingsText(builder);
                BuilderHelper.setShortcutId(builder);
                BuilderHelper.setTimeoutAfter(builder);
                BuilderHelper.setGroupAlertBehavior(builder);
                // The channel carries sound, lights and vibration on API 26+
                if (!TextUtils.isEmpty(this.notificationChannelId)) {
                    builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
                }
            }

            if (Build.VERSION.SDK_INT >= 28) {
                Iterator personIterator = persons.iterator();
                if (personIterator.hasNext()) {
                    personIterator.next().getClass();
                    ActionsAndPersons.unsupported();
                    return;
                }
            }

            if (Build.VERSION.SDK_INT >= 29) {
                Api29BuilderHelper.applyContextualActions(builder, b.showWhen);
                Api29BuilderHelper.applyBubbleMetadata(builder);
            }

            if (Build.VERSION.SDK_INT >= 36) {
                Api36BuilderHelper.applyDefaults(builder);
            }

            // The BigTextStyle attaches itself to the builder, so the full content shows when the
            // notification is expanded. No separate big title is given.
            BigTextStyleCompat style = b.style;
            if (style != null) {
                new Notification.BigTextStyle(builder).setBigContentTitle(null).bigText(style.text);
            }

            Notification built;
            if (Build.VERSION.SDK_INT >= 26) {
                built = builder.build();
            } else {
                built = builder.build();
            }

            if (style != null) {
                b.style.getClass();
            }

            // Marks the built notification's extras with the androidx BigTextStyle class name
            // under the compat template key.
            if (style != null) {
                Bundle builtExtras = built.extras;
                if (builtExtras != null) {
                    builtExtras.putString("androidx.core.app.extra.COMPAT_TEMPLATE", "androidx.core.app.NotificationCompat$BigTextStyle");
                }
            }

            // Posting again with the same requestCode replaces any notification this app already
            // shows under that id.
            nm.notify(requestCode, built);
            return;
        }

        actionIterator.next().getClass();
        ActionsAndPersons.unsupported();
    }

    /**
     * Replies to Flutter with a location payload or with one of the error codes NO_PERMISSION,
     * NO_LOCATION_MANAGER, LOCATION_DISABLED or GPS_ERROR. It answers from a fresh cached fix when
     * one exists. Otherwise it asks the gps and network providers for live updates and schedules
     * LastKnownLocationRunnable as a 4.5 s fallback.
     */
    public final void fetchCurrentLocation(MethodChannel.Result result) {
        // Either fine or coarse location is enough to go on; the error is returned only when both
        // are denied.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            result.error("NO_PERMISSION", "Izin akses lokasi GPS belum diizinkan pada aplikasi.", null);
        } else {
            Object locationService = this.getSystemService("location");
            LocationManager locationManager = locationService instanceof LocationManager ? (LocationManager) locationService : null;
            if (locationManager == null) {
                result.error("NO_LOCATION_MANAGER", "Layanan GPS perangkat tidak tersedia.", null);
            } else {
                boolean isGpsEnabled = locationManager.isProviderEnabled("gps");
                boolean isNetEnabled = locationManager.isProviderEnabled("network");
                // The request is refused only when both the gps and the network providers are off.
                if (!isGpsEnabled && !isNetEnabled) {
                    result.error("LOCATION_DISABLED", "GPS/Lokasi pada HP sedang nonaktif. Silakan nyalakan GPS di pengaturan HP.", null);
                } else {
                    // getProviders(true) lists only enabled providers, and each one is checked for
                    // a cached fix.
                    List<String> providers = locationManager.getProviders(true);
                    long now = System.currentTimeMillis();
                    // maxAge is 300000 ms, which is five minutes.
                    long maxAge = 300000L;
                    Location bestFix = null;
                    Iterator<String> providerIterator = providers.iterator();

                    // Reuse a recent, accurate cached fix before requesting updates
                    while (providerIterator.hasNext()) {
                        String provider = providerIterator.next();
                        Location cached = locationManager.getLastKnownLocation(provider);
                        if (cached != null) {
                            // A cached fix counts if it is under five minutes old and accurate to
                            // 40 m or better; among those, the smallest accuracy radius wins. A
                            // fix 2 min old at 25 m beats one 1 min old at 35 m, and a fix 6 min
                            // old is ignored whatever its accuracy.
                            boolean isFresh = now - cached.getTime() < maxAge && cached.getAccuracy() <= 40.0F;
                            if (isFresh && (bestFix == null || cached.getAccuracy() < bestFix.getAccuracy())) {
                                bestFix = cached;
                            }
                        }
                    }

                    if (bestFix != null) {
                        // A cached fix is reported with is_realtime true and source fresh_cache.
                        this.replyLocationPayload(result, bestFix, true, "fresh_cache");
                    } else {
                        // The listener and the timeout runnable receive the same st,
                        // locationManager and result. The runnable also holds the listener and the
                        // provider list.
                        LocationRequestState st = new LocationRequestState();
                        Handler handler = new Handler(Looper.getMainLooper());
                        LocationUpdateListener listener = new LocationUpdateListener(st, locationManager, handler, result, this);
                        LastKnownLocationRunnable timeoutFallback = new LastKnownLocationRunnable(st, locationManager, listener, providers, result, this);
                        // After 4500 ms the fallback runs unless it was removed. It shares st with
                        // the listener, and st.handled ensures the Flutter result is answered at
                        // most once.
                        handler.postDelayed(timeoutFallback, 4500L);

                        try {
                            if (isGpsEnabled) {
                                // Updates are requested every 300 ms with no minimum distance and
                                // are delivered on the main looper. When both providers are on,
                                // the same listener receives both streams.
                                locationManager.requestLocationUpdates("gps", 300L, 0.0F, listener, Looper.getMainLooper());
                            }

                            if (isNetEnabled) {
                                locationManager.requestLocationUpdates("network", 300L, 0.0F, listener, Looper.getMainLooper());
                            }
                        } catch (SecurityException securityError) {
                            // The timeout is cancelled first so it cannot reply after this error.
                            // st.handled still guards against a listener that already replied.
                            handler.removeCallbacks(timeoutFallback);
                            if (!st.handled) {
                                st.handled = true;
                                result.error("NO_PERMISSION", securityError.getLocalizedMessage(), null);
                            }
                        } catch (Exception gpsError) {
                            handler.removeCallbacks(timeoutFallback);
                            if (!st.handled) {
                                st.handled = true;
                                result.error("GPS_ERROR", gpsError.getLocalizedMessage(), null);
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Returns the stored session as token, userJson and role, or null. Preferences are read first.
     * The JSON file is read only when the token or the user is missing or empty, and then its
     * three fields replace all three preference values, role included.
     */
    public final Map loadAuthSession() {
        SharedPreferences prefs = this.getSharedPreferences("garrafen_app_prefs", 0);
        String token = prefs.getString("auth_token", null);
        String userStr = prefs.getString("auth_user", null);
        String role = prefs.getString("auth_role", null);
        // Fall back to the file copy when preferences lost the session
        if (token == null || token.length() == 0 || userStr == null || userStr.length() == 0) {
            try {
                File persistFile = new File(this.getFilesDir(), "garrafen_auth_session.json");
                if (persistFile.exists()) {
                    String text = FilesKt.readText(persistFile, Charsets.UTF_8);
                    JSONObject jsonObject = new JSONObject(text);
                    // optString with a null fallback yields null for a key that is absent from the
                    // file.
                    token = jsonObject.optString("token", null);
                    userStr = jsonObject.optString("userJson", null);
                    role = jsonObject.optString("role", null);
                }
            } catch (Exception ignored) {
            }
        }

        // There are three outcomes. A complete token and user give a full map, with role
        // defaulting to an empty string. A role alone gives a map with empty token and userJson,
        // for instance when preferences hold only a role and no file exists. Anything else returns
        // null.
        if (token != null && token.length() != 0 && userStr != null && userStr.length() != 0) {
            Pair[] entries = new Pair[3];
            entries[0] = new Pair("token", token);
            entries[1] = new Pair("userJson", userStr);
            entries[2] = new Pair("role", role != null ? role : "");
            return MapsKt.mapOf(entries);
        } else {
            return role == null || role.length() == 0 ? null : MapsKt.mapOf(new Pair[]{new Pair("token", ""), new Pair("userJson", ""), new Pair("role", role)});
        }
    }

    /**
     * Writes the session to preferences and then to the JSON file, so either copy can restore it.
     * Every exception is swallowed, so the caller gets no sign of a failed write.
     */
    public final void saveAuthSession(String token, String userJson, String role) {
        try {
            SharedPreferences prefs = this.getSharedPreferences("garrafen_app_prefs", 0);
            // commit writes synchronously, so the preferences are on disk before the file is
            // written. Its boolean result is ignored.
            prefs.edit().putString("auth_token", token).putString("auth_user", userJson).putString("auth_role", role).commit();
            File persistFile = new File(this.getFilesDir(), "garrafen_auth_session.json");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", token);
            jsonObject.put("userJson", userJson);
            jsonObject.put("role", role);
            // saved_at records the write time in epoch milliseconds; loadAuthSession does not read
            // it.
            jsonObject.put("saved_at", System.currentTimeMillis());
            String text = jsonObject.toString();
            Charset charset = Charsets.UTF_8;
            // The file is overwritten, not appended. The stream is closed on both paths: after a
            // write error it is closed, with any close error added as suppressed, before the error
            // is rethrown; otherwise it is closed after the write.
            FileOutputStream stream = new FileOutputStream(persistFile);
            try {
                stream.write(text.getBytes(charset));
            } catch (Throwable writeError) {
                try {
                    stream.close();
                } catch (Throwable closeError) {
                    writeError.addSuppressed(closeError);
                }
                throw writeError;
            }
            stream.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes the session from both stores, so loadAuthSession's file fallback cannot bring it
     * back. Errors are ignored, and the result of delete is not checked.
     */
    public final void clearAuthSession() {
        try {
            SharedPreferences prefs = this.getSharedPreferences("garrafen_app_prefs", 0);
            prefs.edit().remove("auth_token").remove("auth_user").remove("auth_role").commit();
            File persistFile = new File(this.getFilesDir(), "garrafen_auth_session.json");
            if (persistFile.exists()) {
                persistFile.delete();
            }
        } catch (Exception ignored) {
        }
    }

    public final void openPaymentWebView(String url, String title, MethodChannel.Result result) {
        try {
            String cleanUrl = StringsKt.trim(url).toString();
            if (!StringsKt.startsWith(cleanUrl, "http://", false) && !cleanUrl.startsWith("https://")) {
                cleanUrl = "https://" + cleanUrl;
            }

            // Stored before the launch so it is ready when the activity returns. A newer call
            // replaces an unanswered one.
            this.paymentResult = result;
            Intent intent = new Intent(this, PaymentWebViewActivity.class);
            intent.putExtra("url", cleanUrl);
            intent.putExtra("title", title);
            this.startActivityForResult(intent, this.paymentRequestCode);
        } catch (Exception e) {
            // If the launch throws, the error goes straight back to Flutter as
            // PAYMENT_ACTIVITY_ERROR.
            if (result != null) {
                result.error("PAYMENT_ACTIVITY_ERROR", e.getLocalizedMessage(), null);
            }

        }
    }

    /**
     * Routes finished activities to the matching pending Result by request code. Any other code is
     * passed to the superclass only, which lets Flutter plugins receive their own results.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MethodChannel.Result pending;
        // The payment reply is TRUE whatever resultCode the web view returned. The field is then
        // cleared so the reply is sent once.
        if (requestCode == this.paymentRequestCode) {
            pending = this.paymentResult;
            if (pending != null) {
                pending.success(Boolean.TRUE);
            }

            this.paymentResult = null;
        } else if (requestCode == this.filePickRequestCode) {
            // A picked file with a content URI is handed to a PickerTask on a new thread, and
            // pickerResult stays set. A cancelled pick or a missing URI replies null at once and
            // clears the field.
            if (resultCode == RESULT_OK && (data != null ? data.getData() : null) != null) {
                Uri pickedUri = data.getData();
                new Thread(new PickerTask(1, this, pickedUri)).start();
            } else {
                pending = this.pickerResult;
                if (pending != null) {
                    pending.success(null);
                }

                this.pickerResult = null;
            }
        } else if (requestCode == this.cameraRequestCode) {
            // A camera result carries its picture as a Bitmap in the data extra, and only that
            // case starts a PickerTask. Every other outcome replies null and clears pickerResult.
            if (resultCode == RESULT_OK) {
                Bundle extras = data != null ? data.getExtras() : null;
                Object picked = extras != null ? extras.get("data") : null;
                Bitmap pickedBitmap = picked instanceof Bitmap ? (Bitmap) picked : null;
                if (pickedBitmap != null) {
                    new Thread(new PickerTask(2, pickedBitmap, this)).start();
                } else {
                    pending = this.pickerResult;
                    if (pending != null) {
                        pending.success(null);
                    }

                    this.pickerResult = null;
                }
            } else {
                pending = this.pickerResult;
                if (pending != null) {
                    pending.success(null);
                }

                this.pickerResult = null;
            }
        }

    }

    /**
     * Closes the Bluetooth stream and then the socket before the superclass tears the activity
     * down. Both closes sit in one try, so a failure while closing the stream skips closing the
     * socket.
     */
    @Override
    public final void onDestroy() {
        try {
            OutputStream output = this.bluetoothOutput;
            if (output != null) {
                output.close();
            }

            BluetoothSocket socket = this.bluetoothSocket;
            if (socket != null) {
                socket.close();
            }
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    /**
     * Answers a pending permission request with a fresh getPermissionStatus map, so the reply
     * covers every tracked permission and not just grantResults. Other request codes, such as the
     * 9912 from showNotification, go to the superclass only.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.permissionRequestCode) {
            Map statusMap = this.getPermissionStatus();
            MethodChannel.Result pending = this.permissionResult;
            if (pending != null) {
                pending.success(statusMap);
            }

            this.permissionResult = null;
        }

    }
}
