package norterex;

/**
 * Runs the commands of a repository view; its context hands it to the view's actions.
 */
public interface CommandHandler {
}
