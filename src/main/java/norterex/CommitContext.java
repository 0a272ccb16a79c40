package norterex;

public final class CommitContext {
    private final CommitGraph2 graph;
    private final boolean refs;

    /**
     * Passes the repository itself as the graph, so RepositoryRef must be usable as a
     * CommitGraph2.
     */
    public static CommitContext fromContext(RepositoryRef repo) {
        return fromGraphAndRefs(repo, repo.getRepository().getCommitRefs());
    }

    public static CommitContext fromGraphAndRefs(CommitGraph2 graph, CommitRefs refs) {
        // The flag keeps only whether a non-empty ref list existed; a null refs argument counts as
        // no refs.
        return new CommitContext(graph, refs != null && refs.getRefList().size() > 0);
    }

    private CommitContext(CommitGraph2 graph, boolean refs) {
        this.graph = graph;
        this.refs = refs;
    }

    public CommitGraph2 getGraph() {
        return graph;
    }

    public boolean hasRefs() {
        return refs;
    }
}
