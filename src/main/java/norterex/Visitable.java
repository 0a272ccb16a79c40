package norterex;

/**
 * An object that actions are offered to when they update their enabled state: the view models of
 * the windows and the project view's clone host.
 */
public interface Visitable {
}
