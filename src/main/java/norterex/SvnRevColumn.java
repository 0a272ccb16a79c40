package norterex;

class SvnRevColumn extends NamedProvider {
    private final GitSvnIdCodec parser = new GitSvnIdCodec();
    final CommitColumnModel owner;

    SvnRevColumn(CommitColumnModel owner, String title) {
        super(title);
        this.owner = owner;
    }

    @Override
    public String getTextOrNull(Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Uses the owner's mapper, which is why owner is required here unlike other columns.
        CommitInfo commit = (CommitInfo) owner.lookup.map(obj);
        if (commit == null) {
            return null;
        }
        String svnId = commit.getSvnId();
        if (svnId == null) {
            return null;
        }
        // Any RepositoryException while parsing the svn id leaves the cell empty instead of
        // failing the row.
        try {
            return String.valueOf(this.parser.lookupEntry(svnId).getRevision());
        } catch (RepositoryException e) {
            return null;
        }
    }

    @Override
    public ValueComparator getComparator() {
        return null;
    }

    public int compare(Object obj, Object obj2, boolean ascending) {
        if (obj == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (obj2 == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        return 0;
    }

    @Override
    public boolean isSortable() {
        return true;
    }
}
