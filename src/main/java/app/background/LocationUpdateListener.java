/*
 * Live side of the one-shot location request. The first fix delivered claims the shared handled
 * flag, unregisters this listener, cancels the pending timeout on the handler and replies with the
 * fix. Later fixes, and any fix that arrives after the timeout fallback has answered, are ignored.
 */
package app.background;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.garrafen.billing.garrafen_billing_app.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import runtime.LocationRequestState;

public final class LocationUpdateListener implements LocationListener {
    public final LocationRequestState state;
    public final LocationManager locationManager;
    public final Handler handler;
    public final MethodChannel.Result result;
    public final MainActivity activity;

    public LocationUpdateListener(LocationRequestState locationRequestState, LocationManager locationManager, Handler handler, MethodChannel.Result result, MainActivity mainActivity) {
        this.state = locationRequestState;
        this.locationManager = locationManager;
        this.handler = handler;
        this.result = result;
        this.activity = mainActivity;
    }

    @Override
    public final void onLocationChanged(Location location) {
        LocationRequestState callbackFired = this.state;
        if (!callbackFired.handled) {
            callbackFired.handled = true;
            try {
                this.locationManager.removeUpdates(this);
            } catch (Exception ignored) {
            }
            // Cancel the pending timeout fallback.
            this.handler.removeCallbacksAndMessages(null);
            this.activity.replyLocationPayload(this.result, location, true, "live_hardware");
        }
    }

    /**
     * Provider state changes are not acted on; a request that gets no fix is ended only by the
     * timeout.
     */
    @Override
    public final void onProviderDisabled(String provider) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onStatusChanged(String provider, int i, Bundle extras) {
    }
}
