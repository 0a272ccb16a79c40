package norterex;

/**
 * Watches a long running repository change (a history rewrite, a cherry pick, a patch queue
 * step) so that it can be aborted; it is handed on to each step of the operation.
 */
public interface Monitor extends Cancellable {
}
