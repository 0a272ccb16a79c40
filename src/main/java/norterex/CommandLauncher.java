package norterex;

/**
 * Starts the external commands of the Hg window's launch actions.
 */
public interface CommandLauncher {
}
