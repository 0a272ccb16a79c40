package norterex;

import com.miratra.hgapp.file.state.transport.HgTransport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RepositoryCloner implements CloneResultHandler, CloneCallback, LocalPrefs {

  private final GitFactory gitFactory;
  private final ProcessListener fileSystem;
  private final Workspace repoStateFactory;
  private final ProjectList repoOpener;
  private final RecentProjectsSettings cloneListener;
  private final ProviderSettingsStore environment;

  public RepositoryCloner(GitFactory gitFactory, ProcessListener fileSystem,
                          Workspace repoStateFactory, ProjectList repoOpener,
                          RecentProjectsSettings cloneListener, ProviderSettingsStore environment) {
    if (gitFactory == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (fileSystem == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if (repoStateFactory == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    if (repoOpener == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    if (cloneListener == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    }
    if (environment == null) {
      throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    }
    this.gitFactory = gitFactory;
    this.fileSystem = fileSystem;
    this.repoStateFactory = repoStateFactory;
    this.repoOpener = repoOpener;
    this.cloneListener = cloneListener;
    this.environment = environment;
  }

  public void onCloned(GitCloneProject node, File target,
                       GitProject into, Context context) {
    if (node == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (context == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    doClone(into, node.getCloneNode(), target, context);
  }

  public void cloneRepository(HgProject repository,
                              File target, GitCloneHolder into, Context context) {
    if (repository == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (context == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    doClone(into, repository.getCloneNode(), target, context);
  }

  public void onFinished(boolean canClone, Wizard wizard) {
    if (wizard == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    Context context = wizard.getContext();
    GitRepoSettings state = repoStateFactory.getGitSettings(context);
    HgRepoSettings hgState = repoStateFactory.getHgSettings(context);
    // Hg is never offered on this path; only Git and, if allowed, SVN.
    List<VcsType> types = new ArrayList<>();
    if (canClone) {
      types.add(VcsType.GIT);
    }
    if (SvnCloneListener.svnCloneAllowed) {
      types.add(VcsType.SVN);
    }
    // The wizard argument is cast to SvnCloneCallback, so any wizard passed here must implement
    // it.
    new CloneRepositoryPage(null, types, wizard, cloneListener, environment, state,
            hgState, CloneDefaults.DEFAULT, (SvnCloneCallback) wizard, fileSystem, context
    );
  }

  public void startClone(Context context) {
    if (context == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // No holder, node or target directory: the session starts empty and later builds a fresh
    // target.
    doClone(null, null, null, context);
  }

  /**
   * The Clone of a project window: the clone may go into the window's project, whose node the
   * project's tasks run under, or into a new project.
   */
  public void startClone(CloneHolder project, CloneNode node, Context context) {
    doClone(project, node, null, context);
  }

  private void doClone(CloneHolder node, CloneNode hint, File localRepo,
                       Context context) {
    if (context == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    GitRepoSettings state = repoStateFactory.getGitSettings(context);
    HgRepoSettings hgState = repoStateFactory.getHgSettings(context);
    List<VcsType> types = getAvailableTypes(hint, state, hgState);
    // With every VCS disabled there is nothing to clone, so only a message is shown and no session
    // opens.
    if (types.isEmpty()) {
      repoStateFactory.showMessage(CloneStrings.getTitle(), context);
      return;
    }
    CloneSession page = new CloneSession(
            localRepo, node, repoOpener, state, hgState, cloneListener, environment,
            types, fileSystem, context
    );
    // A false result means the session was not completed, and nothing is cloned.
    if (!page.openConfirm()) {
      return;
    }
    CloneSource src = page.getSource();
    // The transports that remote clones run with: the built-in SSH client, the password prompts.
    RepositorySettings gitSettings = repoStateFactory.getProjectInfo(context).getRepositorySettings();
    HgTransport hgTransport = repoStateFactory.getNodeInfo(context).getProjectSettings().getTransport();
    File dir = page.getDirectory();
    boolean project = page.isCloneOnly();
    NodeCacheView preferences = page.getOptions();
    // In-place cloning needs an existing holder and reuses hint as its node; requireNonNull fails
    // if hint is null there.
    if (node != null && page.isInPlace()) {
      runCloneTask(Guard.requireNonNull(hint), node, repoOpener, src, project,
              preferences, dir, hgState, gitSettings, hgTransport);
    } else {
      // Otherwise a new holder is created from the session's folder name and gets its own node.
      CloneHolder target = page.createTarget();
      CloneNode n = gitFactory.createNode(target, hint);
      runCloneTask(n, target, repoOpener, src, project, preferences, dir, hgState, gitSettings, hgTransport);
    }
  }

  private List<VcsType> getAvailableTypes(CloneNode node, GitRepoSettings state,
                                          HgRepoSettings hgState) {
    List<VcsType> types = new ArrayList<>();
    // SVN is offered only together with Git, because SVN cloning goes through Git.
    if (state.getSettings().isEnabled()) {
      types.add(VcsType.GIT);
      if (SvnCloneListener.svnCloneAllowed) {
        types.add(VcsType.SVN);
      }
    }
    if (hgState.getSettings().isEnabled()) {
      // Mercurial comes first only for a Mercurial project, otherwise last.
      boolean proposeSecond = node == null || !(node.getProject() instanceof HgProject);
      // For example, with Git and SVN enabled and no Hg project, the order becomes GIT, SVN, HG;
      // for an Hg project it becomes HG, GIT, SVN.
      int index = proposeSecond ? types.size() : 0;
      types.add(index, VcsType.HG);
    }
    return types;
  }

  private static void runCloneTask(CloneNode node, CloneHolder into,
                                   ProjectList referer, CloneSource src, boolean project,
                                   NodeCacheView preferences, File target,
                                   HgRepoSettings hgState, RepositorySettings gitSettings, HgTransport hgTransport) {
    if (node == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (into == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if (referer == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    if (src == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    if (target == null) {
      throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
    }
    if (hgState == null) {
      throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
    }
    RepoPath hg = src.getRemotePath();
    // A remote path marks an Hg clone, which runs on the Hg project's workspace executor.
    if (hg != null) {
      // These checks match how CloneSession.createTarget picks HgProject for a remote path;
      // clone-only mode and options are not used on this path.
      Guard.require(node.getProject() instanceof HgProject);
      Guard.require(into instanceof HgProject);
      Guard.require(!project);
      Guard.require(preferences == null);
      HgProject repo = (HgProject) node.getProject();
      repo.getWorkspace().getExecutor().submit(
              new LocalCloneTask(hg, target, into, referer, repo, hgState, hgTransport)
      );
    } else {
      // The non-Hg path needs either a local path or an SVN URL pair in the source.
      Guard.require((src.getRepository() != null) || (src.getLocalChanges() != null));
      Guard.require(node.getProject() instanceof GitCloneProject);
      Guard.require(into instanceof GitProject);
      GitCloneProject project2 = (GitCloneProject) node.getProject();
      CloneSettings settings = project2.getCloneSettings();
      TaskExecutor executor = settings.getExecutor();
      CloneContext context = new CloneContext(project2, node);
      CloneTask task = new CloneTask(
              src, project, preferences, target, (GitProject) into, referer, project2,
              context, project2.getProgressHandler(), gitSettings
      );
      // Submitting hands the clone to a background executor, so this method returns before the
      // clone finishes.
      executor.submit(task);
    }
  }
}
