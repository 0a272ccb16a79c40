package norterex;

/**
 * Fired to the listeners of a settings tree when its pages must reload their values.
 */
public interface UpdateEvent {
}
