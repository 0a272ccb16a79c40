package norterex;

import java.util.Comparator;

/**
 * Orders the tags, branches and bookmarks of a changeset by name.
 */
final class RefNameComparator3 implements Comparator<RevisionRef> {
    public static final RefNameComparator3 INSTANCE = new RefNameComparator3();

    private RefNameComparator3() {
    }

    public int compare(RevisionRef ref1, RevisionRef ref2) {
        return ref1.getName().compareTo(ref2.getName());
    }
}
