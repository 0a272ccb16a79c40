package norterex;

/**
 * A model that the actions of a view read their enabled state from; VcsActionViewModel is the one
 * that the changes view and the log window hand them.
 */
public interface ViewModel extends Visitable {
}
