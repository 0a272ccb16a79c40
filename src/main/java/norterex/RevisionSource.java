package norterex;

/**
 * Where the revisions that a merge panel offers come from.
 */
public interface RevisionSource {
}
