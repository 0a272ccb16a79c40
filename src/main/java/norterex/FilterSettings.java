package norterex;

/**
 * The filter settings of the log's tag list.
 */
public interface FilterSettings {
}
