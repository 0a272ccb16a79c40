package norterex;

/**
 * The target that a queue hands to a {@link Preparable} when it runs it: the repositories that
 * the queued work may open.
 */
public interface PrepareTarget {
}
