package norterex;

import java.util.Comparator;

class ActionIdComparator implements Comparator {

    final KeyStrokeSettings owner;

    ActionIdComparator(KeyStrokeSettings owner) {
        super();
        this.owner = owner;
    }

    public int compareByActionId(KeyStrokeEntry entry1, KeyStrokeEntry entry2) {
        // getActionId fails on an entry without an id, so sorting requires every entry to have
        // one.
        return Equality.compare(entry1.getActionId().getId(), entry2.getActionId().getId());
    }

    public int compare(Object o1, Object o2) {
        return compareByActionId((KeyStrokeEntry) o1, (KeyStrokeEntry) o2);
    }
}
