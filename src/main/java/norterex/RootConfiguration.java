package norterex;

/**
 * Configuration of a repository root that a root data provider loads the root's data for; each
 * version control system has its own kind.
 */
public interface RootConfiguration {
}
