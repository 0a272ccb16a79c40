package norterex;

/**
 * Display options of the general settings.
 */
public interface DisplayOptions {
}
