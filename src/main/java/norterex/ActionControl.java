package norterex;

/**
 * Controls that actions on repository locations are handed; RepositoryNavigator is one.
 */
public interface ActionControl {
}
