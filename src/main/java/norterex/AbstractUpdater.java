package norterex;

/**
 * Base for updaters that bring the nodes of the commit ref tree up to date.
 */
public abstract class AbstractUpdater {
}
