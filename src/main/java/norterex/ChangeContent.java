package norterex;

/**
 * The content that a changes view shows for one navigated item, such as one revision of a file
 * compared with its predecessor.
 */
public interface ChangeContent {
}
