package sets;

import java.util.ArrayList;

/** A list made with room for the given number of elements. */
public final class SizedList extends ArrayList<Object> {
    public SizedList(int initialCapacity) {
        super(initialCapacity);
    }
}
