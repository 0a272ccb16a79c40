package norterex;

/**
 * A switch entry of a tracking state: turning it on or off under a label.
 */
public interface StateSwitch {
	/**
	 * Turns the entry on when enabled is true and off otherwise, under the given label.
	 */
	void set(boolean enabled, Object label);
}
