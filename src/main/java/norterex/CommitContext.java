package norterex;

public final class CommitContext {
    private final ProjectLocation graph;
    private final boolean refs;

    /**
     * Passes the repository itself as the graph, so RepositoryRef must be usable as a
     * ProjectLocation.
     */
    public static CommitContext fromContext(RepositoryRef repo) {
        return fromGraphAndRefs(repo, repo.getRepository().getCommitRefs());
    }

    public static CommitContext fromGraphAndRefs(ProjectLocation graph, CommitRefs refs) {
        // The flag keeps only whether a non-empty ref list existed; a null refs argument counts as
        // no refs.
        return new CommitContext(graph, refs != null && refs.getRefList().size() > 0);
    }

    private CommitContext(ProjectLocation graph, boolean refs) {
        this.graph = graph;
        this.refs = refs;
    }

    public ProjectLocation getGraph() {
        return graph;
    }

    public boolean hasRefs() {
        return refs;
    }
}
