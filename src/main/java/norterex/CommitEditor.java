package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.SVNPropertyValue;

/**
 * Turns PathEditor calls into SvnEditor builder operations; only the target revision is kept
 * between calls.
 */
public class CommitEditor extends AbstractEditorAdapter {

    private final GitSvnRepository repository;
    private final SvnRemote remote;
    private final boolean externals;
    private final boolean eolAttributes;
    private final boolean keywords;
    private final boolean recurse;
    private final SvnEditor builder;

    private long targetRevision;

    public CommitEditor(SvnEditor builder,
                        GitSvnRepository repository,
                        SvnRemote remote,
                        boolean recurse,
                        boolean externals,
                        boolean eolAttributes,
                        boolean keywords) {
        this.repository = repository;
        this.remote = remote;
        this.builder = builder;
        this.recurse = recurse;
        this.externals = externals;
        this.eolAttributes = eolAttributes;
        this.keywords = keywords;
    }

    @Override
    public void targetRevision(long toRev) {
        targetRevision = toRev;
    }

    @Override
    public void addCopy(@NotNull SvnBranchBinding branchPath, String entryPath, long entryRev) {
        // With no entry path the revision is sent as -1 and entryRev is ignored.
        builder.copyEntry(branchPath, targetRevision, entryPath, entryPath == null ? -1 : entryRev);
    }

    @Override
    public void openBranch(@NotNull SvnBranchBinding branchPath, long branchRev) {
        ObjectKey core = remote.getEntry(branchPath.getGitReference()).ensureFetchedUpTo(branchRev);
        builder.copyEntry(branchPath, targetRevision, null, branchRev);
        // Nothing is fetched for a new branch, so no delta is applied.
        if (core != null) {
            core = repository.translateKey(core);
            builder.applyDelta(core);
        }
    }

    @Override
    public void flush() {
    }

    @Override
    public void closeEntry(@NotNull SvnBranchBinding binding) {
        super.closeEntry(binding);
    }

    @Override
    public void deleteEntry(@NotNull String path, long branchRev) {
        String entryPath = PathUtil.toRelativePath(path);
        builder.deleteEntry2(entryPath);
    }

    @Override
    public void addDir(@NotNull String path, String src, long branchRev) {
        String entryPath = PathUtil.toRelativePath(path);
        // The copy source's properties are set up before the directory is opened as added.
        addSourceBranch(entryPath, src, branchRev);
        builder.openDirectory(entryPath, false, true);
    }

    @Override
    public void openDir(@NotNull String path, long branchRev) {
        String entryPath = PathUtil.toRelativePath(path);
        builder.openDirectory(entryPath, false, false);
    }

    @Override
    public void closeDir() {
        builder.flush2();
    }

    @Override
    public void addFile(@NotNull String path, String src, long branchRev) {
        String entryPath = PathUtil.toRelativePath(path);
        builder.openFile2(entryPath, false, true);
    }

    @Override
    public void openFile(@NotNull String path, long branchRev) {
        String entryPath = PathUtil.toRelativePath(path);
        // Second flag true and third false for an existing file, the reverse of addFile.
        builder.openFile2(entryPath, true, false);
    }

    @Override
    public void changeFileProperty(@NotNull String path, @NotNull String name, SVNPropertyValue value) {
        builder.changeProperty(name, value);
    }

    @Override
    public void changeDirProperty(@NotNull String name, SVNPropertyValue value) {
        builder.changeRevisionProperty(name, value);
    }

    @Override
    public void closeFile(@NotNull String path, String textChecksum) {
        builder.closeDirectory();
    }

    private void addSourceBranch(String path, String src, long branchRev) {
        if (src != null) {
            ChangeTreeBuilder treeBuilder = new ChangeTreeBuilder(repository, remote, recurse, externals, eolAttributes, keywords, true, EditorFactory.NONE);
            // No branch binding and revision -1 are passed, so enterPath finds the binding from
            // the source path alone.
            TreeCursor result = treeBuilder.enterPath(null, -1, src, branchRev);
            result.settle();
            TreeSide sibling = result.treeSide();
            result.select(null);
            sibling.setName(path);
            builder.setProperties(sibling);
        }
    }

}
