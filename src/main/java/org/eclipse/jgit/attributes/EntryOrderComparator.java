package org.eclipse.jgit.attributes;

import java.util.Comparator;

final class EntryOrderComparator implements Comparator
{
    /**
     * Ascending by file order.
     */
    public int compareByOrder(AttributesEntry first, AttributesEntry second) {
        // Compared rather than subtracted, so no difference of two orders can overflow.
        return first.order < second.order?-1:first.order > second.order?1:0;
    }

    public int compare(Object x0, Object x1) {
        // Anything but an AttributesEntry throws ClassCastException here.
        return this.compareByOrder((AttributesEntry)x0, (AttributesEntry)x1);
    }
}
