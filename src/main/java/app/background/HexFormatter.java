package app.background;

import com.garrafen.billing.garrafen_billing_app.MainActivity;

import results.ResultEntry;

import events.Event;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;

public final class HexFormatter implements Function1 {
    public final int mode;

    public HexFormatter(int i) {
        this.mode = i;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                int i = MainActivity.initialState;
                return String.format("%02X", Arrays.copyOf(new Object[]{(Byte) obj}, 1));
            default:
                Event event = (Event) obj;
                if (event instanceof ResultEntry) {
                    return (ResultEntry) event;
                }
                return null;
        }
    }
}
