package norterex;

/**
 * Checks whether the last commit may be amended.
 */
public interface AmendChecker {
}
