package norterex;

import java.io.File;

import org.eclipse.jgit.util.FS;

/**
 * Opens a log for a file or directory by finding the enclosing Git or Mercurial work tree.
 */
final class LogRootOperation extends BaseOperation {
    //~--- fields -------------------------------------------------------------

    final File root;

    private final VcsType vcsType;
    private final ShellProvider context;
    private final AppController services;
    private final boolean searchParents;

    //~--- constructors -------------------------------------------------------

    public LogRootOperation(File root, boolean parents, VcsType type, ShellProvider context,
                            AppController services) {
        super(context);

        if (root == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (context == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }

        if (services == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }

        // type is null for no preference, or Git or Mercurial. Any other type fails here.
        Guard.require((type == null) || (type == VcsType.GIT) || (type == VcsType.HG));
        this.root = root;
        this.searchParents = parents;
        this.vcsType = type;
        this.context = context;
        this.services = services;
    }

    //~--- methods ------------------------------------------------------------

    protected InitListener createTask(ProgressReporter progress, Cancellable cancel, Context monitor) {
        if (progress == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (cancel == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        if (monitor == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        FS fs      = services.createView(false, monitor).getFileSystem();
        File grepo = LocalGitRepository.findWorkTree(root, fs);
        File hgroot   = GitDetector.findMercurialRoot(root);

        // With neither repository found, the returned handler shows an error instead of a log.
        if ((grepo == null) && (hgroot == null)) {
            return new RootNotFoundHandler(this);
        }

        // Mercurial wins when there is no Git work tree, or when HG was requested. With both
        // present and the type null or GIT, Git is used.
        if ((hgroot != null) && ((grepo == null) || (vcsType == VcsType.HG))) {
            VfsPath path = PathUtils.relativizeFile(hgroot, root);
            return new HgLogCommand(RepoLocation.of(hgroot, path), services.getTreeManager(),
                                    services.getTreeManager(), context).execute(progress, cancel, monitor);
        }

        // If the root itself is a work tree, prefer an enclosing work tree when one exists
        if (searchParents && grepo.equals(root)) {
            // grepo is non-null here, since every case without a Git work tree has already
            // returned.
            File parent = LocalGitRepository.findWorkTree(root.getParentFile(), fs);

            if (parent != null) {
                grepo = parent;
            }
        }

        // The path is relative to the chosen work tree, which is the enclosing one when the parent
        // search succeeded.
        VfsPath path = PathUtils.relativizeFile(grepo, root);
        return new LogCommand(RepoLocation.of(grepo, path), MergeTarget.EMPTY, services.getPanels(),
                              context).execute(progress, cancel, monitor);
    }
}
