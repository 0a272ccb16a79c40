package norterex;

/**
 * The user's preferences that a directory scan of a working tree takes into account.
 */
public interface UserPrefs {
}
