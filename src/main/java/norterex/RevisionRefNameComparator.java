package norterex;

import java.util.Comparator;

/**
 * Orders the tags, branches and bookmarks of a changeset by name.
 */
final class RevisionRefNameComparator implements Comparator<RevisionRef> {
    public static final RevisionRefNameComparator INSTANCE = new RevisionRefNameComparator();

    private RevisionRefNameComparator() {
    }

    public int compare(RevisionRef ref1, RevisionRef ref2) {
        // Plain String order: case-sensitive, so "Main" sorts before "dev".
        return ref1.getName().compareTo(ref2.getName());
    }
}
