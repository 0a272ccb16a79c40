package norterex;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Wizard whose clone and path callbacks all lead to the same configuration page. beforeFinish
 * turns that page into a job.
 */
final class StashCreateDialog extends Wizard implements SvnCloneCallback {

    private final WorkspaceProvider pathChooser;
    private final RepoUrl defaultPath;
    private final SvnCloneManager completion;
    private final boolean overwrite;
    private final ProjectLocation stash;
    private final CloneResultHandler listener;
    /**
     * Assigned in buildPages; the callbacks below dereference it, so they rely on buildPages
     * having run.
     */
    private SubmoduleConfigPage pathPanel;
    private RepoUrl selectedPath;
    private SvnLocation selectedRef;
    private RepositoryJob job;

    public StashCreateDialog(ProjectLocation stash, boolean overwrite,
                             @NotNull CloneResultHandler listener, @NotNull SvnCloneManager completion,
                             WorkspaceProvider pathChooser, RepoUrl defaultPath,
                             @NotNull Context context) {
        super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, context);
        this.overwrite = overwrite;
        this.stash = stash;
        this.listener = listener;
        this.pathChooser = pathChooser;
        this.defaultPath = defaultPath;
        this.completion = completion;
        this.setTitle(CreateTexts.createStashName());
    }

    @Override
    protected void buildPages() {
        this.listener.onFinished(this.overwrite, this);
        this.pathPanel = new SubmoduleConfigPage(this.stash, toGitUrl(this.defaultPath), this, this.pathChooser.getWorkspace());
    }

    /**
     * The clone source page reports the chosen location as a path; it is taken as the URL.
     */
    public void onRevisionList(@NotNull RepoPath path, @NotNull List entries) {
        onRevisionList(RepoUrl.of(path.getPath(true)), entries);
    }

    public void onRevisionList(@NotNull RepoUrl path, @NotNull List entries) {
        this.selectedPath = path;
        this.selectedRef = null;
        this.pathPanel.setUrl(toGitUrl(path));
        this.goToPage(this.pathPanel);
    }

    public void onCloneResult(@NotNull RefTypes ref) {
        // A non-null ref makes beforeFinish build a clone job instead of a worktree job.
        this.selectedRef = ref.getPrimary();
        this.pathPanel.setSubmodule(ref);
        this.goToPage(this.pathPanel);
    }

    public void onRepositoryList(@NotNull File path, @NotNull List repositoryEntries) {
        // A local directory is turned into a URL from its absolute path.
        this.selectedPath = RepoUrl.of(path.getAbsolutePath());
        this.selectedRef = null;
        this.pathPanel.setUrl(toGitUrl(this.selectedPath));
        this.goToPage(this.pathPanel);
    }

    @Override
    protected void beforeFinish() {
        String name = this.pathPanel.getName();
        TargetRepository target = new TargetRepository(this.stash.getProjectContext(),
                                                       VfsPath.resolve(this.stash.getPath(), name));
        // Without a clone result, the worktree job uses the URL currently shown on the page.
        if (this.selectedRef != null) {
            this.job = new StashCreateJob(target, this.pathPanel.getSourceRef(), this.pathPanel.getOriginalRef(),
                                          this.pathPanel.getSourceLocation(), this.completion);
        }
        else {
            this.job = new StashPathJob(target, RepoUrl.of(this.pathPanel.getUrl()));
        }
    }

    @NotNull
    public RepositoryJob getJob() {
        RepositoryJob job = this.job;
        return job;
    }

    /**
     * The location as the path page takes it; null stays null.
     */
    private static GitUrl toGitUrl(RepoUrl url) {
        return url != null ? GitUrl.parse(url.getUrl()) : null;
    }
}
