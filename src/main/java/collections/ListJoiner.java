package collections;

import functions.Mapper;

public final class ListJoiner {
    private ListJoiner() {
    }

    /**
     * Joins the items' text. The bits of mask mark the arguments left at their default: 1 the
     * separator (", "), 2 the prefix (""), 4 the postfix (""), 8 the limit (none), 16 the
     * truncation mark ("..."), 32 the transform (none).
     */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Mapper transform, int mask) {
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        if ((mask & 2) != 0) {
            prefix = "";
        }
        if ((mask & 4) != 0) {
            postfix = "";
        }
        if ((mask & 32) != 0) {
            transform = null;
        }
        StringBuilder joined = new StringBuilder(prefix);
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                joined.append(separator);
            }
            first = false;
            joined.append(transform != null ? transform.apply(item) : item);
        }
        return joined.append(postfix).toString();
    }
}
