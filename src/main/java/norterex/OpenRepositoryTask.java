package norterex;

import java.io.File;
import java.util.Collection;

/**
 * Background task that finds the repository containing a file and then, on the UI thread, shows
 * the project holding that repository: a window that already shows it is brought to front,
 * otherwise the project (stored or newly added) opens in an empty window or a new one.
 */
public final class OpenRepositoryTask extends BaseTask {

    private final File file;
    private final boolean newWindow;
    private final replaceExisting replaceExisting;
    private final AppServices services;

    /**
     * @param  file  the repository or a file inside it
     * @param  newWindow  whether a new window is opened rather than an empty one reused
     * @param  replaceExisting  how an existing project entry is treated, as the caller asked
     * @param  caller  the component that asked for the repository
     * @param  services  the application's services
     */
    public OpenRepositoryTask(File file, boolean newWindow, replaceExisting replaceExisting, TaskListener caller, AppServices services) {
        super(caller);
        if (file == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (caller == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        this.file = file;
        this.newWindow = newWindow;
        this.replaceExisting = replaceExisting;
        this.services = services;
    }

    @Override
    public TaskResult execute(ProgressReporter pr, Cancellable ch, Context uiContext) {
        if (pr == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (ch == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (uiContext == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }

        logger.info("Open repository " + file + " (newWindow=" + newWindow + ";replaceExisting=" + replaceExisting + ")");

        // FS.DETECTED is JGit's file system for the current platform; root is the working tree
        // holding file.
        final File root = LocalGitRepository.findValidWorkTree(file, org.eclipse.jgit.util.FS.DETECTED);
        if (root == null) {
            // Shown with uiContext as parent; returning null leaves nothing to run on the UI
            // thread.
            ConflictChecker.showWithParent("Open Repository", "No repository found.",
                "'" + file.getAbsolutePath() + "' is not inside a Git working tree.", true, uiContext);
            return null;
        }

        // The project and window work runs in the returned result because showProject requires the
        // SWT thread.
        return new TaskResult() {
            public void run(Context context) {
                showProject(root);
            }
        };
    }

    /**
     * Runs on the UI thread.
     */
    void showProject(File root) {
        // Enforces the UI-thread rule stated above.
        Fonts.checkSwtThread();
        ProjectList projects = services.getSettingsManager().getProjects();
        CloneHolder holder = null;
        for (CloneHolder clone : projects.getClones()) {
            // A project matches only when its set holds root itself, compared by File equals;
            // another spelling of the same path does not match.
            if (clone.getWorkingTreeSet().getFiles().contains(root)) {
                holder = clone;
                break;
            }
        }
        if (holder == null) {
            // A new project holding only root is added to the project list before any window
            // opens.
            GitProject project = new GitProject(projects.getRootSettingsProvider());
            project.setWorkingTreeSet(WorkingTreeSet.withFile(project.getWorkingTreeSet(), root));
            projects.add(project);
            holder = project;
        }

        ProjectWindow target = null;
        ProjectWindow empty = null;
        // A window already showing holder wins even when newWindow is set; otherwise the first
        // window with no project is remembered.
        for (Object frame : services.getWorkbench().getFrameManager().getFrames()) {
            if (frame instanceof ProjectWindow) {
                ProjectWindow window = (ProjectWindow) frame;
                // Compared by identity, so only the project object found above matches.
                if (window.getClone() == holder) {
                    target = window;
                    break;
                }
                if (empty == null && window.getClone() == null) {
                    empty = window;
                }
            }
        }
        if (target != null) {
            target.activate();
            return;
        }
        // With newWindow, a remembered empty window is ignored.
        if (empty == null || newWindow) {
            empty = new RepositoryWindow(services, holder instanceof SingleTreeProject);
            empty.initialize();
        }
        // Opens holder in the reused empty window or the new one.
        empty.open(holder, true);
    }
}
