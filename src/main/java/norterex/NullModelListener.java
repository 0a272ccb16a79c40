package norterex;

/**
 * Declares no members.
 */
class NullModelListener {
}
