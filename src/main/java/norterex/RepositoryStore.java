package norterex;

/**
 * Where the markers of a repository's changes are written, so its admin data is rescanned.
 */
public interface RepositoryStore extends MarkerSink {
}
