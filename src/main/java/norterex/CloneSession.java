package norterex;

import java.io.File;
import java.util.List;

import org.eclipse.swt.SWT;

final class CloneSession extends Wizard implements SvnCloneCallback, CloneDefaults {

  private final File targetDir;
  private final CloneHolder source;
  private final ProjectList settings;
  private final GitRepoSettings state;
  private final HgRepoSettings vcsSettings;
  private final RecentProjectsSettings preferences;
  private final ProviderSettingsStore environment;
  private final List<VcsType> vcsTypes;
  private final ProcessListener fileSystem;
  private CloneLocalPanel localPanel;
  private CloneProjectPage remotePanel;
  private LocalDirectoryPage mappingPanel;
  private CloneSource sourceInfo;
  private File directory;
  private boolean inPlace;
  private String folderName;
  private boolean cloneOnly;
  private NodeCacheView options;

  public CloneSession(File targetDir, CloneHolder source, ProjectList settings,
                      GitRepoSettings state, HgRepoSettings vcsSettings,
                      RecentProjectsSettings preferences, ProviderSettingsStore environment,
                      List<VcsType> vcsTypes, ProcessListener fileSystem, Context context) {
    super(SWT.SHEET | SWT.DIALOG_TRIM | SWT.RESIZE, context);
    if (settings == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    if (state == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    if (vcsSettings == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    }
    if (preferences == null) {
      throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    }
    if (environment == null) {
      throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
    }
    if (vcsTypes == null) {
      throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
    }
    if (fileSystem == null) {
      throw new IllegalArgumentException("Argument 8 for @NotNull parameter must not be null");
    }
    if (context == null) {
      throw new IllegalArgumentException("Argument 9 for @NotNull parameter must not be null");
    }
    // The size check below runs after the super call, so an empty list fails only once the wizard
    // base has been constructed.
    // Types come from RepositoryCloner, which returns early on an empty list, so this should
    // always hold.
    Guard.require(vcsTypes.size() > 0);
    this.targetDir = targetDir;
    this.source = source;
    this.settings = settings;
    this.state = state;
    this.vcsSettings = vcsSettings;
    this.preferences = preferences;
    this.environment = environment;
    this.vcsTypes = vcsTypes;
    this.fileSystem = fileSystem;
    setTitle(CloneStrings.getTitle());
    // Finish stays disabled until later pages enable it.
    setCanFinish(false);
  }

  @Override
  protected void buildPages() {
    new CloneRepositoryPage(
            targetDir, vcsTypes, this, preferences, environment, state,
            vcsSettings, this, this, fileSystem, getContext()
    );
    localPanel = new CloneLocalPanel(this);
    mappingPanel = new LocalDirectoryPage(preferences, this, getContext());
    remotePanel = new CloneProjectPage(source, settings, this);
  }

  public void onRevisionList(RepoPath project, List list) {
    if (project == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (list == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    setSource(CloneSource.fromPath(project));
    preferences.addClonedUrl(project.getPath(false));
    // The source must be set before updateTarget, because setDirectory via the mapping panel reads
    // sourceInfo.
    updateTarget(RepoNames.getRepoName(project), null);
    localPanel.setRevisions(list);
    showPage(localPanel, true);
    goToPage(localPanel);
  }

  public void onCloneResult(RefTypes layout) {
    if (layout == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // The same URL is passed as both the local and the remote reference, with no revision
    // pinned; a standard layout found at or above the URL is cloned with its branches and tags.
    if (layout.isFullLayout()) {
      setSource(CloneSource.fromSvn(layout.getSecondary(), layout.getSecondary(),
              layout.getSecondaryMapping(), null));
    } else {
      setSource(CloneSource.fromSvn(layout.getPrimary(), layout.getPrimary(),
              layout.getPrimaryMapping(), null));
    }
    preferences.addClonedUrl(layout.getPrimary().toString());
    updateTarget(RepoNames.getRepoNameOf(layout), layout);
    showPage(localPanel, false);
    goToPage(mappingPanel);
  }

  public void onRemotePath(RepoPath path) {
    // A null path is ignored instead of rejected, unlike the other callbacks.
    if (path == null) {
      return;
    }
    setSource(CloneSource.fromRemotePath(path));
    preferences.addClonedUrl(path.getPath(false));
    updateTarget(RepoNames.getRepoName(path), null);
    showPage(localPanel, false);
    goToPage(mappingPanel);
  }

  public void onRepositoryList(File local, List list) {
    if (local == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (list == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    // The source must be set before updateTarget, as in onRevisionList: setDirectory via the
    // mapping panel reads sourceInfo.
    setSource(CloneSource.fromFile(local));
    updateTarget(RepoNames.getRepoName(local), null);
    localPanel.setRevisions(list);
    showPage(localPanel, true);
    goToPage(localPanel);
  }

  public void openLocalDirectory(File localRoot) {
    if (localRoot == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    setSource(CloneSource.fromRemoteFile(localRoot));
    updateTarget(RepoNames.getRepoName(localRoot), null);
    showPage(localPanel, false);
    goToPage(mappingPanel);
  }

  @Override
  protected void beforeFinish() {
    // Panel values are copied before finishing, because createTarget and isInPlace read these
    // fields afterwards.
    inPlace = remotePanel.isOpenInCurrentProject();
    folderName = remotePanel.getProjectName();
  }

  public void setSource(CloneSource source) {
    sourceInfo = source;
  }

  public File getDirectory() {
    return directory;
  }

  public void setDirectory(File directory) {
    this.directory = directory;
    // The flag is true for a local path or an SVN source, and false for a remote Hg path.
    remotePanel.updateForFile(directory, sourceInfo.getRepository() != null
            || sourceInfo.getLocalChanges() != null);
  }

  public boolean isInPlace() {
    return inPlace;
  }

  public CloneSource getSource() {
    return sourceInfo;
  }

  public boolean isCloneOnly() {
    return cloneOnly;
  }

  public NodeCacheView getOptions() {
    return options;
  }

  public CloneHolder createTarget() {
    // Fails if beforeFinish has not run or the panel returned no project name.
    Guard.requireNonNull(folderName);
    // A remote Hg path gets an Hg project, which the Hg window shows, as RepositoryCloner.runCloneTask
    // expects.
    CloneHolder target = (sourceInfo.getRemotePath() != null)
            ? new HgProject()
            : new GitProject(null);
    target.setName(folderName);
    if (target == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return target;
  }

  /**
   * Enables or disables the Finish button of the navigation bar.
   */
  public void setCanFinish(boolean canFinish) {
    getNavigation().getFinishButton().setEnabled(canFinish);
  }

  public void configure(boolean cloneOnly, NodeCacheView options) {
    this.cloneOnly = cloneOnly;
    this.options = options;
    goToPage(mappingPanel);
  }

  private void updateTarget(String name, RefTypes nameOnly) {
    File file = preferences.getLastProjectFile();
    if (name != null) {
      // The new directory sits next to the last project file. For example, if the last file is
      // /work/a/x and the name is repo, the directory is /work/a/repo. With no usable parent, the
      // name is taken relative to the working directory.
      File directory = ((file != null) && (file.getParentFile() != null))
              ? new File(file.getParentFile(), name)
              : new File(name);
      mappingPanel.selectDirectory(directory);
    }
    // Called even when name is null; a null layout clears any earlier SVN selection.
    mappingPanel.setSelectedRepository(nameOnly);
  }
}
