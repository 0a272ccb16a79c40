package norterex;

/**
 * An item of the repository tree: RepoDirectoryNode implements it and RepoItemRenderer draws it.
 */
public interface RepoItem extends SelectableViewItem {
    String getName();
}
