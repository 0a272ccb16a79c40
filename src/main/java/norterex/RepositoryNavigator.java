package norterex;

/**
 * Shows the files of a repository, for menu actions that open a location; the menu builder is
 * handed one and passes it on.
 */
public interface RepositoryNavigator extends ActionControl {
}
