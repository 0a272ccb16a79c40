package norterex;

/**
 * What a background task runs with, such as the progress context of the page that starts it.
 */
public interface TaskOptions {
}
