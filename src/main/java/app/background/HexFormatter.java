/*
 * A Kotlin one-argument function whose behaviour is chosen by mode: mode 0 turns a number into hex
 * text, and any other mode narrows an Event to a ResultEntry or null.
 */
package app.background;

import results.ResultEntry;

import events.Event;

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
                // Pads to at least two uppercase hex digits: 10 gives "0A" and 255 gives "FF". A
                // negative Byte such as -1 also gives "FF".
                return String.format("%02X", obj);
            default:
                Event event = (Event) obj;
                if (event instanceof ResultEntry) {
                    return (ResultEntry) event;
                }
                return null;
        }
    }
}
