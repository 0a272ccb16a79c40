package norterex;

/**
 * State of a Git attribute such as text for one path: set, unset, set to a value, or not given.
 */
public enum GitAttributeState {
    SET,
    UNSET,
    VALUE,
    UNSPECIFIED
}
