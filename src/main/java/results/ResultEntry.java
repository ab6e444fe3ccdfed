/*
 * Marker interface with no members of its own, typed as an Event.
 */
package results;

import events.Event;

public interface ResultEntry extends Event {
}
