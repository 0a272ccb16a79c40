package norterex;

/**
 * Told by a status provider when the status of files under its roots must be refreshed.
 */
public interface RefreshNotifier {
}
