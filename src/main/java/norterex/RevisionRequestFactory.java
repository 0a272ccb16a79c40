package norterex;

/**
 * Creates the requests for the history of a root.
 */
public interface RevisionRequestFactory {
    RevisionRequest createRequest(ProjectContext projectContext);

    /**
     * The index numbers the request among those of one session.
     */
    RevisionRequest createIndexedRequest(ProjectContext projectContext, int index);
}
