package norterex;

/**
 * The use of a local Mercurial working copy; VcsUsage counts it as Mercurial use.
 */
public interface LocalUsage extends UsageEvent {
}
