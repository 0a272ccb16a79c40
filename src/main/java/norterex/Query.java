package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A question asked of the state of a log model; it runs under the model's lock, so the state it
 * reads does not change while it runs.
 */
public interface Query {
    /**
     * Answers the query on the graph of a Git log, whose nodes are reached through the links.
     */
    Object apply(@NotNull CacheNodeLinks links, @NotNull NodeMap graph);

    /**
     * Answers the query on the state of a Mercurial log.
     */
    Object evaluate(@NotNull ModelState state);
}
