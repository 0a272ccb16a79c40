package norterex;

/**
 * Kinds of buffered change. ChangeRecord.dispatch maps each kind to exactly one NodeEditor call.
 */
enum ChangeKind {
    LOG_EMPTY_DIRECTORY, LOG_DELETED, CHANGED_PROPERTY_VALUE,
    /** How a path of a working tree or a commit changed, and what a refresh must read again. */
    UNCHANGED, CLEAN, MODIFIED, ADDED, DELETED, RENAMED, COPIED, TYPE_CHANGED, MODE_MODIFIED, CONFLICTED, IGNORED,
    REFRESH, REFS;

    /**
     * The kind of two changes of one path: a kind without change (null, UNCHANGED, CLEAN) keeps
     * the other, REFRESH wins over any other, and two different changes count as MODIFIED.
     */
    static ChangeKind merge(ChangeKind first, ChangeKind second) {
        if (isNoChange(second)) {
            return first != null ? first : second;
        }
        if (isNoChange(first) || first == second) {
            return second;
        }
        if (first == REFRESH || second == REFRESH) {
            return REFRESH;
        }
        return MODIFIED;
    }

    private static boolean isNoChange(ChangeKind kind) {
        return kind == null || kind == UNCHANGED || kind == CLEAN;
    }
}
