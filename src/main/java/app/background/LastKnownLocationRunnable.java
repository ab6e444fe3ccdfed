/*
 * Timeout side of a one-shot location request, racing LocationUpdateListener; the shared
 * LocationRequestState.handled flag decides which of the two answers the Flutter result. When this
 * side wins, it stops live updates and scans the given providers for cached fixes. It replies with
 * the most accurate fix, or with a TIMEOUT error when no provider has one.
 */
package app.background;

import android.location.Location;
import android.location.LocationManager;

import com.garrafen.billing.garrafen_billing_app.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import runtime.LocationRequestState;

public final class LastKnownLocationRunnable implements Runnable {
    public final LocationRequestState state;
    public final LocationManager locationManager;
    public final LocationUpdateListener listener;
    /**
     * Provider names to consult for cached fixes; run() casts the list to List<String>.
     */
    public final List providers;
    public final MethodChannel.Result result;
    public final MainActivity activity;

    public LastKnownLocationRunnable(LocationRequestState locationRequestState, LocationManager locationManager, LocationUpdateListener locationUpdateListener, List list, MethodChannel.Result result, MainActivity mainActivity) {
        this.state = locationRequestState;
        this.locationManager = locationManager;
        this.listener = locationUpdateListener;
        this.providers = list;
        this.result = result;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        LocationManager locationManager = this.locationManager;
        LocationUpdateListener locationUpdateListener = this.listener;
        LocationRequestState callbackFired = this.state;
        // The flag is set before any other work, so a live fix that arrives after this point finds
        // it set and skips its own reply.
        if (!callbackFired.handled) {
            callbackFired.handled = true;
            try {
                // Failures while unregistering are ignored because the reply must still be sent.
                locationManager.removeUpdates(locationUpdateListener);
            } catch (Exception ignored) {
            }
            // No live fix in time: answer with the most accurate cached location.
            List<String> managedProviders = (List<String>) this.providers;
            Location location = null;
            for (String provider : managedProviders) {
                Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
                if (lastKnownLocation != null) {
                    // A lower getAccuracy() is a smaller radius in metres and is preferred: with
                    // gps at 25 and network at 40, gps wins. On a tie, the provider earlier in the
                    // list is kept.
                    if (location == null || lastKnownLocation.getAccuracy() < location.getAccuracy()) {
                        location = lastKnownLocation;
                    }
                }
            }
            if (location != null) {
                // Passes false and the fallback tag, where the live path in LocationUpdateListener
                // passes true and its own tag.
                this.activity.replyLocationPayload(this.result, location, false, "last_known_fallback");
            } else {
                this.result.error("TIMEOUT", "Sinyal GPS belum didapatkan. Pastikan Anda berada di luar ruangan dengan pandangan langit terbuka.", null);
            }
        }
    }
}
