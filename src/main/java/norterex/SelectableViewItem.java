package norterex;

/**
 * An item of the repository view that can be selected, such as a repository, a group or a
 * branch node; views keep the selected one to decide what they list.
 */
public interface SelectableViewItem {
}
