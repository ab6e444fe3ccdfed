/*
 * Robolectric tests of the location calls on the updater and native channels. Robolectric's
 * location manager and battery shadows and the AddressBook geocoder shadow supply the data. Before
 * each test, setUp grants fine location, enables the gps and network providers, sets the battery
 * to 77 and empties the address list. fix and address build inputs, and idle advances the main
 * looper's clock. Together the tests pin the choice between a fresh cached fix, a live fix and the
 * last-known fallback. They also pin a timeout between 4.4 and 4.6 seconds, a single answer per
 * call and the error codes.
 */
package com.garrafen.billing.garrafen_billing_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/** Current location, from a fresh cached fix, a live fix or the last-known fallback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationTest.AddressBook.class)
public class LocationTest {
    /** Plays the Geocoder: every lookup answers with the addresses set here. */
    @Implements(Geocoder.class)
    public static class AddressBook {
        /**
         * Static, so setUp clears it before each test; every lookup gets this same list.
         */
        static final List<Address> addresses = new ArrayList<>();
        /**
         * Volatile because the lookup writes it on another thread and the test reads it on the
         * main thread.
         */
        static volatile Thread lookupThread;

        @Implementation
        protected static boolean isPresent() {
            // Made true so that code checking Geocoder.isPresent goes on to the lookup.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            lookupThread = Thread.currentThread();
            return addresses;
        }
    }

    private final DartSide dart = DartSide.launch();
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        shadowOf(dart.activity.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        locations = shadowOf(dart.activity.getSystemService(LocationManager.class));
        locations.setProviderEnabled("gps", true);
        locations.setProviderEnabled("network", true);
        // This capacity comes back as battery_level in each payload.
        shadowOf(dart.activity.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 77);
        AddressBook.addresses.clear();
    }

    private static Location fix(String provider, float accuracy, long ageMillis) {
        Location location = new Location(provider);
        location.setLatitude(-6.2);
        location.setLongitude(106.8);
        location.setAccuracy(accuracy);
        location.setSpeed(10f);
        // The fix time is set back by ageMillis from now, so each test chooses how stale each
        // cached fix is.
        location.setTime(System.currentTimeMillis() - ageMillis);
        return location;
    }

    private static Address address(String line) {
        Address address = new Address(new Locale("id", "ID"));
        // A null line leaves the address with no lines at all.
        if (line != null) {
            address.setAddressLine(0, line);
        }
        return address;
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void freshCachedFixAnswersOnEveryWayIn() {
        // Both fixes are recent, at 2 minutes and 1 minute old. The payload's accuracy of 12 shows
        // that the more accurate network fix wins over gps at 35 m.
        locations.setLastKnownLocation("gps", fix("gps", 35f, 120_000));
        locations.setLastKnownLocation("network", fix("network", 12f, 60_000));
        AddressBook.addresses.add(address("Jl. Mawar No. 5, Jakarta"));
        for (String channel : new String[]{DartSide.UPDATER, DartSide.NATIVE}) {
            for (String method : new String[]{"getCurrentLocation", "getCurrentGpsLocation"}) {
                // Null arguments are sent, since these methods read none.
                DartSide.Reply reply = dart.send(channel, method, null).await();
                assertEquals(1, reply.answers);
                Map payload = (Map) reply.value;
                assertEquals("fresh_cache", payload.get("source"));
                assertEquals(12.0, payload.get("accuracy"));
                assertEquals(true, payload.get("is_realtime"));
                // A speed of 10 m/s is reported in km/h: 10 × 3.6 = 36.
                assertEquals(36.0, (double) payload.get("speed"), 0.001);
                assertEquals(-6.2, payload.get("latitude"));
                assertEquals("Jl. Mawar No. 5, Jakarta", payload.get("address"));
                // With a full address line, both address and location_name use it as it is.
                assertEquals("Jl. Mawar No. 5, Jakarta", payload.get("location_name"));
                assertEquals(77, payload.get("battery_level"));
                assertEquals("Android 15", payload.get("os_version"));
            }
        }
    }

    @Test
    public void liveFixAnswersOnceWhenTheCacheIsStaleOrCoarse() {
        // The gps fix is 6 minutes old and the network fix is recent but only accurate to 41 m, so
        // neither answers from the cache.
        locations.setLastKnownLocation("gps", fix("gps", 10f, 360_000));
        locations.setLastKnownLocation("network", fix("network", 41f, 1_000));
        // A blank first line makes the address get built from its parts.
        Address parts = address(" ");
        parts.setThoroughfare("Jl. Mawar");
        parts.setSubThoroughfare("5");
        parts.setSubLocality("Sukamaju");
        parts.setLocality("Baru");
        parts.setSubAdminArea("Jawa Barat");
        // SubAdminArea equals AdminArea, and the expected text names Jawa Barat once, so a
        // repeated part is dropped.
        parts.setAdminArea("Jawa Barat");
        parts.setPostalCode("12345");
        AddressBook.addresses.add(parts);

        DartSide.Reply reply = dart.send(DartSide.NATIVE, "getCurrentGpsLocation", null);
        idle(100);
        // No answer yet: the call is waiting for a live fix.
        assertEquals(0, reply.answers);
        locations.simulateLocation(fix("gps", 5f, 0));
        reply.await();
        // Idling well past the timeout checks that the timeout does not answer a second time after
        // the live fix did.
        idle(5000);
        assertEquals(1, reply.answers);
        Map payload = (Map) reply.value;
        assertEquals("live_hardware", payload.get("source"));
        // Parts are joined in this order: street and number, "Dusun/Kel." with the sub-locality,
        // "Kec." with the locality, the admin area, then the postal code.
        assertEquals("Jl. Mawar No. 5, Dusun/Kel. Sukamaju, Kec. Baru, Jawa Barat, 12345", payload.get("address"));
        // The live-update listener is removed once the call is answered.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void mostAccurateLastKnownFixAnswersAfterTheTimeout() {
        // Both cached fixes are many minutes old. At the timeout the call falls back to the more
        // accurate one, network at 50 m.
        locations.setLastKnownLocation("gps", fix("gps", 80f, 600_000));
        locations.setLastKnownLocation("network", fix("network", 50f, 900_000));
        DartSide.Reply reply = dart.send(DartSide.UPDATER, "getCurrentLocation", null);
        // At 4.4 s the timeout has not fired yet; 200 ms more passes it.
        idle(4400);
        assertEquals(0, reply.answers);
        idle(200);
        assertEquals(1, reply.await().answers);
        Map payload = (Map) reply.value;
        assertEquals("last_known_fallback", payload.get("source"));
        assertEquals(50.0, payload.get("accuracy"));
        assertEquals(false, payload.get("is_realtime"));
        // No addresses were set, so the address comes back empty.
        assertEquals("", payload.get("address"));
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        // A fix arriving after the fallback answer produces no second reply, since no listener is
        // left to receive it.
        locations.simulateLocation(fix("gps", 5f, 0));
        idle(100);
        assertEquals(1, reply.answers);
    }

    @Test
    public void addressLookupRunsOffTheMainThread() {
        // A recent gps fix answers from the cache, but only after the address lookup.
        locations.setLastKnownLocation("gps", fix("gps", 20f, 1_000));
        DartSide.Reply reply = dart.send(DartSide.NATIVE, "getCurrentLocation", null);
        // No answer right after sending, because the lookup runs on another thread and the reply
        // comes only while the looper runs.
        assertEquals(0, reply.answers);
        assertEquals(1, reply.await().answers);
        // Proves the geocoder was called on a thread other than the test's main thread.
        assertNotSame(Thread.currentThread(), AddressBook.lookupThread);
    }

    @Test
    public void locationErrors() {
        // No cached fixes and no live fix, so after 4.6 s the call fails with TIMEOUT.
        DartSide.Reply timeout = dart.send(DartSide.UPDATER, "getCurrentLocation", null);
        idle(4600);
        assertEquals("TIMEOUT", timeout.errorCode);

        locations.setProviderEnabled("gps", false);
        locations.setProviderEnabled("network", false);
        // With both providers off, the call fails with LOCATION_DISABLED.
        assertEquals("LOCATION_DISABLED", dart.call(DartSide.NATIVE, "getCurrentLocation").errorCode);

        shadowOf(dart.activity.getApplication()).denyPermissions("android.permission.ACCESS_FINE_LOCATION");
        // The providers are still off, yet the answer is NO_PERMISSION, so the permission is
        // checked before the providers.
        assertEquals("NO_PERMISSION", dart.call(DartSide.UPDATER, "getCurrentGpsLocation").errorCode);
    }
}
