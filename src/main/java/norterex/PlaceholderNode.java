package norterex;

/**
 * A repository tree node that stands in for content not loaded yet; it reports nothing.
 */
public interface PlaceholderNode extends RepositoryTreeNode {
}
