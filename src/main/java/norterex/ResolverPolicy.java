package norterex;

/**
 * The policy a project refresh resolves changed paths with; the refresher hands it on to each
 * refresh task it queues.
 */
public interface ResolverPolicy extends SessionFactory {
}
