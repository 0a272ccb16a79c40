package norterex;

/**
 * Supplies the description of the merge source.
 */
public interface MergeSource {
    RevisionSource getSource();
}
