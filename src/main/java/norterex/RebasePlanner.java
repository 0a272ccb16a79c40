package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Wizard that lets the user pick what to rebase on a RebaseCommitPage. With options, the page
 * offers a commit range to rebase onto HEAD; without, HEAD is rebased onto one chosen commit. On
 * finish the page's choice becomes the plan to queue.
 */
final class RebasePlanner extends Wizard implements RevisionSource {

    private final boolean withOptions;
    @NotNull
    private final GitRepositorySnapshot repository;
    @NotNull
    private final GitService gitService;
    private RebaseCommitPage commitPage;
    private OperationPlan plan;

    public RebasePlanner(boolean withOptions, @NotNull GitRepositorySnapshot repository, @NotNull GitService gitService,
                         @NotNull Context context) {
        // Sheet style, with a resizable title-bar trim.
        super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, context);
        if (repository == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (gitService == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.withOptions = withOptions;
        this.repository = repository;
        this.gitService = gitService;
        this.setTitle(Titles.mainTitle());
    }

    /**
     * The commit list of the page, with the commits that the merge and cherry-pick pages offer:
     * the window's service hands out those of the repository.
     */
    public CommitListPanel createCommitList(CommitContext context, TaskRunner runner) {
        // gitService must also be a MergeSourceFactory, or this cast throws ClassCastException.
        return ((MergeSourceFactory) gitService).create(repository).getSource().createCommitList(context, runner);
    }

    @Override
    protected void buildPages() {
        // The page adds itself to this wizard.
        this.commitPage = new RebaseCommitPage(!this.withOptions, this.repository, this, this.getContext());
    }

    /**
     * The stored window bounds the wizard opens with.
     */
    public void setBounds(@NotNull WindowState bounds) {
        this.setPlacement(bounds);
    }

    /**
     * Opens the wizard; true when the user finished it, and the plan is then available.
     */
    public boolean isConfirmed() {
        // The plan is set only in beforeFinish. A finish that yields no action also gives false.
        return this.openConfirm() && this.plan != null;
    }

    @Override
    protected void beforeFinish() {
        this.plan = (OperationPlan) this.commitPage.createRebaseAction();
    }

    @NotNull
    public OperationPlan getPlan() {
        // Call this only after isConfirmed returned true; otherwise it throws.
        if (this.plan == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return this.plan;
    }
}
