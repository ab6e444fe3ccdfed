package com.garrafen.billing.garrafen_billing_app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * Plays the Dart side: delivers method calls to MainActivity's channels through the Flutter
 * stand-in's messenger, and runs the main looper (posted and delayed work, worker threads) until
 * the reply comes or a short bound passes.
 */
public final class DartSide {
    public static final String UPDATER = "com.garrafen.billing/updater";
    public static final String NATIVE = "com.garrafen.billing/native_features";
    public static final String PERMISSIONS = "com.garrafen.billing/permissions";
    public static final String PRINTER = "com.garrafen.billing/thermal_printer";

    public final MainActivity activity;

    public DartSide(MainActivity activity) {
        this.activity = activity;
    }

    public static DartSide launch() {
        return new DartSide(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Delivers the call and returns its reply as it stands, without running the looper. */
    public Reply send(String channel, String method, Map<String, Object> arguments) {
        Reply reply = new Reply();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send(channel, new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Delivers the call with arguments given as key, value, ... and waits for the reply. */
    public Reply call(String channel, String method, Object... keysAndValues) {
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return send(channel, method, arguments).await();
    }

    /** What the Dart side gets back from one call; counts the answers, as each call wants one. */
    public static final class Reply implements MethodChannel.Result {
        public volatile int answers;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
            answers++;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            answers++;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            answers++;
        }

        /** Runs the main looper until answered, for up to about two seconds of real time. */
        public Reply await() {
            for (int round = 0; round < 200 && answers == 0; round++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (answers == 0) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                }
            }
            return this;
        }

        @Override
        public String toString() {
            if (answers == 0) {
                return "no reply yet";
            }
            if (notImplemented) {
                return "notImplemented";
            }
            if (errorCode != null) {
                return "error " + errorCode + ": " + errorMessage;
            }
            return String.valueOf(value);
        }
    }
}
