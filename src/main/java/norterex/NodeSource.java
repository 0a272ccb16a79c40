package norterex;

/**
 * Something the log's nodes or requests are collected from: a log graph state, or the scope of a
 * project whose requests are opened for one context.
 */
public interface NodeSource {
}
