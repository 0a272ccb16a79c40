package norterex;

/**
 * The channel over which the views of a project scope exchange events.
 */
public interface EventBus {
}
