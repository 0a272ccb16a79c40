package norterex;

import java.io.File;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Entry point for the Open Repository command: runs the wizard, then either adds the directory to
 * the current project or creates or reuses a project, initializing the repository first when
 * needed.
 */
public final class RepositoryWizardOpener implements RefActionListener, Disposable, Workspace {

    private final Workspace workspace;
    private final RecentFiles recentFiles;
    final PreferencesStore projects;
    private final HostFactory taskFactory;
    private final Messages messages;

    public RepositoryWizardOpener (Workspace workspace, RecentFiles recentFiles,
                              PreferencesStore projects, HostFactory taskFactory,
                              Messages messages) {
        // All five collaborators are required. Null is rejected here rather than at first use.
        if (workspace == null) throw new IllegalArgumentException();
        if (recentFiles == null) throw new IllegalArgumentException();
        if (projects == null) throw new IllegalArgumentException();
        if (taskFactory == null) throw new IllegalArgumentException();
        if (messages == null) throw new IllegalArgumentException();

        this.workspace = workspace;
        this.recentFiles = recentFiles;
        this.projects = projects;
        this.taskFactory = taskFactory;
        this.messages = messages;
    }

    /**
     * The windows' workspace is that of the application this opener opens into.
     */
    @NotNull
    public GitSupport getProjectInfo (@NotNull Context context) {
        // Delegates to the wrapped workspace.
        return workspace.getProjectInfo(context);
    }

    @NotNull
    public HgSupport getNodeInfo (@NotNull Context context) {
        return workspace.getNodeInfo(context);
    }

    public void showMessage (@NotNull String title, @NotNull Context context) {
        workspace.showMessage(title, context);
    }

    public void onAction (@NotNull GitProjectNode repo, ChangesViewModel model) {
        if (repo == null) throw new IllegalArgumentException();
        // A null model is rejected. WindowProjectController.showOpenDialog checks for it and falls
        // back to openRepository instead.
        if (model == null) throw new IllegalArgumentException();

        // In the stash view the selection is not used as the current project, so "open in current
        // project" is not offered.
        GitProject gitProject = model.isStashView() ? null : model.getSelectionValue();
        // The repository node's own host is passed, so a new project's host is created under it.
        openInternal(repo.getHost(), gitProject, false, repo.getContext());
    }

    /**
     * The Open action of a project window's views (RefActionListener): that of the window's node.
     */
    public void onAction (@NotNull ActionSource source, @NotNull ChangesViewModel model) {
        // The source must be a PanelContext whose window shows a Git node. Any other node fails
        // the cast, and a null node is rejected by the overload above.
        onAction((GitProjectNode)((PanelContext)source).window.getNode(), model);
    }

    public void openFromRepository (@NotNull HgProjectNode owner) {
        if (owner == null) throw new IllegalArgumentException();

        // A node without a project yet offers no project to open into.
        HgProject project = owner.isNew() ? null : owner.getRoot();
        openInternal(owner.getHost(), project, true, owner.getContext());
    }

    public void openRepository (@NotNull Context context) {
        if (context == null) throw new IllegalArgumentException();

        // With no host there is no parent node, and with no project "open in current project"
        // cannot be chosen.
        openInternal(null, null, false, context);
    }

    /**
     * The Open Repository action: runs the wizard on the window that dialogs currently open in.
     */
    @NotNull
    public UiAction createAction () {
        return new UiAction () {
            @Override
            protected void execute () {
                openRepository (ConflictTracker.instance.getParentProvider ());
            }
        };
    }

    private void openInternal (NodeHost host, CloneHolder project,
                               boolean fromRepository, @NotNull Context context) {
        if (context == null) throw new IllegalArgumentException();

        // A null host leaves parentNode null, and the wizard is told the parent is not a Mercurial
        // node.
        ProjectNode parentNode = host != null ? host.getNode() : null;
        GitSupport projectInfo = workspace.getProjectInfo(context);
        HgSupport nodeInfo = workspace.getNodeInfo(context);

        RepositorySettings repoSettings = projectInfo.getRepositorySettings();
        HgExecutable projectSettings = nodeInfo.getProjectSettings();
        // If both Git and Mercurial are disabled, nothing can be opened, so only a message is
        // shown.
        if (!repoSettings.isGitEnabled() && !projectSettings.isHgEnabled()) {
            // The wizard title doubles as the message.
            workspace.showMessage(OpenRepositoryWizard.getWizardTitle(), context);
            return;
        }

        OpenRepositoryWizard wizard = new OpenRepositoryWizard(
            project, parentNode instanceof HgProjectNode, repoSettings, projectSettings,
            projects, recentFiles, messages, context);
        // false means the wizard was cancelled; nothing is changed.
        if (!wizard.openConfirm()) {
            return;
        }

        boolean openInCurrent = wizard.isOpenInCurrent();
        File repositoryDirectory = wizard.getRepositoryDirectory();
        File selectedDirectory = wizard.getSelectedDirectory();

        // openInCurrent can only be true when a project was supplied, because the option is
        // disabled otherwise.
        if (project != null && openInCurrent) {    // Open in Current Project
            // initAndOpen dereferences parentNode. Every caller that passes a project also passes
            // its node's host.
            initAndOpen(project, parentNode, projectInfo, repositoryDirectory, selectedDirectory);
        }
        else {
            // Not null here: when not opening in the current project, ProjectPage returns either
            // the existing project or a new one.
            project = Guard.requireNonNull(wizard.getProject());

            // The working tree is added right away, so the new project node shows the directory; a
            // Git directory still to be initialized is added by the init's listener once it is a
            // repository.
            if (project instanceof HgProject || selectedDirectory == null) {
                project.setWorkingTreeSet(WorkingTreeSet.withFile(project.getWorkingTreeSet(), repositoryDirectory));
            }
            if (project instanceof HgProject) {
                HgProject hgProject = (HgProject)project;

                // The host is created before the task is queued, because the init task runs on
                // that node's queue.
                HgProjectNode node = (HgProjectNode)taskFactory.createHost(hgProject, host).getNode();
                RefreshHandler handler = node.getHandler();
                // The project is added to the list only after the init completes, through the
                // listener.
                if (selectedDirectory != null) {
                    // The init runs on the new node's queue under the "Init" filter. The listener
                    // adds the project once the directory is a repository.
                    node.getTasks().getQueue()
                        .submit(new HgInitTask(selectedDirectory,
                                                     new InitOpenListener(
                                                         this, repositoryDirectory, hgProject, handler)),
                                new PrefixFilter("Init"));
                }
                else {
                    // An existing repository is added and announced at once, with no task.
                    addProjectAndNotify(repositoryDirectory, hgProject, projects, handler);
                }
            }
            else {
                GitProject gitProject = (GitProject)project;

                // Cast: createHost must give a GitProjectNode for a GitProject.
                GitProjectNode node = (GitProjectNode)taskFactory.createHost(gitProject, host).getNode();
                RefreshHandler handler = node.getHandler();
                if (selectedDirectory != null) {
                    node.getTaskManager().getTaskQueue()
                        .submit(new InitDirectoryTask(selectedDirectory, projectInfo,
                                                                      new InitNodeListener(this,
                                                                                           repositoryDirectory,
                                                                                           gitProject,
                                                                                           handler)),
                                new PrefixFilter("Init"));
                }
                else {
                    // Same as the Mercurial case: no init, so the project is added immediately.
                    addProjectAndNotify(repositoryDirectory, gitProject, projects, handler);
                }
            }
        }
    }

    /**
     * Precondition: parentNode is not null. Project and parentNode must be of the same kind,
     * because the cast below is chosen by the node type.
     */
    private void initAndOpen (CloneHolder project, ProjectNode parentNode, GitSupport projectInfo,
                              File repositoryDirectory, File selectedDirectory) {
        // The parent node's handler is used, so the refresh lands in the window already showing
        // the project.
        RefreshHandler handler = parentNode.getHandler();
        WorkingTreeSet workingTreeSet = project.getWorkingTreeSet();
        // Computed up front, but the InitProjectListener only applies it after the init task
        // completes.
        final WorkingTreeSet newWorkingTreeSet =
            WorkingTreeSet.withFile(workingTreeSet, repositoryDirectory);
        if (selectedDirectory != null) {
            InitProjectListener listener = new InitProjectListener(
                this, project, newWorkingTreeSet, handler, repositoryDirectory);
            // The init task is chosen by the parent node's kind, not by the project's.
            if (parentNode instanceof HgProjectNode) {
                ((HgProjectNode)parentNode).getTasks().getQueue()
                    .submit(new HgInitTask(selectedDirectory, listener),
                            new PrefixFilter("Init"));
            }
            else {
                ((GitProjectNode)parentNode).getTaskManager().getTaskQueue()
                    .submit(new InitDirectoryTask(
                        selectedDirectory, projectInfo, listener),
                            new PrefixFilter("Init"));
            }
        }
        else {
            // The same set as newWorkingTreeSet, applied at once because nothing needs
            // initializing.
            project.setWorkingTreeSet(
                WorkingTreeSet.withFile(workingTreeSet, repositoryDirectory));
            // Only the added directory is reported as changed.
            handler.accept(Collections.singleton(repositoryDirectory));
        }
    }

    void addProjectAndNotify (File directory, CloneHolder project,
                              ProjectList projects, RefreshHandler handler) {
        // The contains check avoids adding the same project twice when an existing project was
        // reopened.
        if (!projects.getProjects().contains(project)) {
            // contains relies on the project list's equality of holders to spot a reopened
            // project.
            projects.add(project);
        }
        // The handler is notified even when the project was already in the list.
        handler.accept(Collections.singleton(directory));
    }

}
