/*
 * Checks the permissions channel. requestAllPermissions asks the system for nine permissions under
 * one request code and answers the Dart call only when a result with that code arrives. The answer
 * reads each permission's current state again rather than the grant array it is given. When
 * everything is already granted, the request answers at once and asks nothing.
 */
package com.garrafen.billing.garrafen_billing_app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The permissions channel. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    /**
     * The requested permissions in request order; ungrantedCount counts the ungranted entries
     * among these nine.
     */
    private static final String[] ALL = {"android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO",
            "android.permission.POST_NOTIFICATIONS", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_ADVERTISE"};

    private final DartSide dart = DartSide.launch();

    @Test
    public void requestAsksTheSystemAndAnswersWithAFreshStatusOnce() {
        DartSide.Reply reply = dart.send(DartSide.PERMISSIONS, "requestAllPermissions", null);
        ShadowActivity.PermissionsRequest request = shadowOf(dart.activity).getLastRequestedPermission();
        assertEquals(8801, request.requestCode);
        assertArrayEquals(ALL, request.requestedPermissions);
        assertEquals(0, reply.answers);

        shadowOf(dart.activity.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION");
        // A result with a foreign request code is ignored.
        dart.activity.onRequestPermissionsResult(9912, ALL, new int[ALL.length]);
        assertEquals(0, reply.answers);
        // The grant arrays are all zero, which equals PERMISSION_GRANTED, yet only two permissions
        // are granted. So the status comes from a fresh check: 9 minus 2 gives ungrantedCount 7.
        dart.activity.onRequestPermissionsResult(8801, ALL, new int[ALL.length]);
        // A second result for the same request must not answer again.
        dart.activity.onRequestPermissionsResult(8801, ALL, new int[ALL.length]);
        assertEquals(1, reply.answers);
        Map status = (Map) reply.value;
        assertEquals(false, status.get("allGranted"));
        assertEquals(7, status.get("ungrantedCount"));
        assertEquals(true, status.get("camera"));
        assertEquals(true, status.get("location"));
        assertEquals(false, status.get("storage"));
        assertEquals(false, status.get("bluetooth"));
        // contacts reports true although no contacts permission is in the requested list.
        assertEquals(true, status.get("contacts"));
    }

    @Test
    public void allGrantedAnswersAtOnceWithoutAsking() {
        assertEquals(9, ((Map) dart.call(DartSide.PERMISSIONS, "checkAllPermissions").value).get("ungrantedCount"));
        shadowOf(dart.activity.getApplication()).grantPermissions(ALL);
        Map status = (Map) dart.call(DartSide.PERMISSIONS, "checkAllPermissions").value;
        assertEquals(true, status.get("allGranted"));
        assertEquals(0, status.get("ungrantedCount"));
        assertEquals(true, status.get("notifications"));
        Map answer = (Map) dart.call(DartSide.PERMISSIONS, "requestAllPermissions").value;
        assertEquals(true, answer.get("allGranted"));
        // No system permission request was made.
        assertEquals(null, shadowOf(dart.activity).getLastRequestedPermission());
    }
}
