package norterex;

/**
 * The start of a git or hg process that a {@link ProcessLaunchHook} may adjust the command line
 * for.
 */
public final class LaunchContext {
}
