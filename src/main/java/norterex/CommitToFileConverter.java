package norterex;

/**
 * The data behind a row of the log graph, as a colour scheme reads it: the commit the row stands
 * for.
 */
public interface CommitToFileConverter {
    /**
     * Gives the id of the row's commit, which the colour scheme reads.
     */
    CommitId getStatus();
}
