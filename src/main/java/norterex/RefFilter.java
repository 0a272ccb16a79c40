package norterex;

/**
 * Decides what becomes of each ref mapping a fetch or sync reads: the mapping itself, or a
 * rewritten one.
 */
public interface RefFilter {

    /**
     * Keeps every mapping as it is.
     */
    RefFilter ALL = new RefFilter() {
        // oldPath is ignored.
        public RefMapping rewrite(String oldPath, RefMapping newRef) {
            return newRef;
        }
    };

    RefMapping rewrite(String oldPath, RefMapping newRef);
}
