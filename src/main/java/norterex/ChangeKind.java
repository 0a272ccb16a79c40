package norterex;

/**
 * Kinds of buffered change. ChangeRecord.dispatch maps each kind to exactly one NodeEditor call.
 */
enum ChangeKind {
    LOG_EMPTY_DIRECTORY, LOG_DELETED, CHANGED_PROPERTY_VALUE;
}
