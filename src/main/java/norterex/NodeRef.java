package norterex;

/**
 * A branch path within a repository, with an optional parent reference. branch and repository are
 * required and never change. Only the locator can be replaced.
 */
public class NodeRef extends OwnerHolder {
    public NodeRef(final VfsPath branch, final NodeRef parent, final VcsModel repository) {
        if (branch == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (repository == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.branch = branch;
        this.parent = parent;
        this.repository = repository;
    }

    @Override
    public String toString() {
        return this.branch + NodeFormatter.format(this);
    }

    /**
     * Null until setLocator has been called.
     */
    public DirectoryLocator getLocator() {
        return this.locator;
    }

    public void setLocator(final DirectoryLocator locator) {
        this.locator = locator;
    }

    public VfsPath getBranch() {
        final VfsPath branch = this.branch;
        if (branch == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return branch;
    }

    public VcsModel getRepository() {
        final VcsModel repository = this.repository;
        if (repository == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return repository;
    }

    public NodeRef getParent() {
        return this.parent;
    }

    private final VfsPath branch;
    private final NodeRef parent;
    private final VcsModel repository;
    private DirectoryLocator locator;
}
