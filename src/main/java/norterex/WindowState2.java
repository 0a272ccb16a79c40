package norterex;

/**
 * Window states.
 */
public enum WindowState2 {
	/**
	 * Window minimized.
	 */
	minimized,

	/**
	 * Window without focus.
	 */
	deactivated
}
