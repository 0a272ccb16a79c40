package norterex;

/**
 * A state that can be switched on and off, such as the project state kept in the tracking cache.
 */
interface StateToggle {
	/**
	 * Switches the state on; disable switches it off again.
	 */
	void enable();

	void disable();
}
