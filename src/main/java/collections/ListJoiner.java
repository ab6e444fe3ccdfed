package collections;

import functions.Mapper;

public final class ListJoiner {
    private ListJoiner() {
    }

    /**
     * Joins the items' text, each through transform when one is given. The bits 2 and 4 of mask
     * leave the prefix and the postfix at their default, "".
     */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Mapper transform, int mask) {
        if ((mask & 2) != 0) {
            prefix = "";
        }
        if ((mask & 4) != 0) {
            postfix = "";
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
