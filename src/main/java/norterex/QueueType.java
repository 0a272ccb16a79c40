package norterex;

/**
 * The feed of updates that an update check asks, such as the releases only.
 */
public interface QueueType {
}
