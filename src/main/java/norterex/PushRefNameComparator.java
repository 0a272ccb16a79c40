package norterex;

import java.util.Comparator;

/**
 * Orders refs by the name the owning map derives for them, so sorting depends on the subclass's
 * refNameOf.
 */
class PushRefNameComparator implements Comparator {

    /**
     * Refs with equal names compare as 0, so a sorted set built with this comparator keeps only
     * one of them.
     */
    public int compareRefs(Revision ref1, Revision ref2) {
        String name1 = owner.refNameOf(ref1);
        String name2 = owner.refNameOf(ref2);
        return Equality.compare(name1, name2);
    }

    public int compare(Object ref1, Object ref2) {
        // Anything that is not a Revision makes the cast throw ClassCastException.
        return compareRefs((Revision) ref1, (Revision) ref2);
    }

    PushRefNameComparator(RefTargetMap owner) {
        this.owner = owner;
    }

    final RefTargetMap owner;

}
