package norterex;

/**
 * The context a log view is built in: the log frame itself, or the context of a dialog that lets
 * the user choose from the log.
 */
public interface LogViewContext {
}
