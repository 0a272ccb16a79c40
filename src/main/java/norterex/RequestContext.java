package norterex;

/**
 * The context a view starts its background operations with: it provides the shell on which an
 * operation's dialogs open and its follow-up work runs.
 */
public interface RequestContext extends ShellProvider {
}
