package norterex;

import java.io.File;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Initializes svn submodules by running a StatusOperation and acting on each module it reports as
 * NOT_INITIALIZED.
 */
public class SvnSubmoduleInit extends AbstractGitOperation {

  @NotNull private final SvnPropertyOptions authProvider;
  @NotNull private final SubmoduleMappingResolver submoduleLookup;

  @Nullable private String submoduleName;     // single module to deal with
  @Nullable private String submodulePath;     // path of a single module to deal with
  private boolean force;

  public SvnSubmoduleInit(@NotNull GitSvnRepository repository,
                          @NotNull SvnPropertyOptions authProvider,
                          @NotNull SubmoduleMappingResolver submoduleLookup) {
    super(repository);
    this.submoduleLookup = submoduleLookup;
    submoduleName = null;
    submodulePath = null;
    this.authProvider = authProvider;
  }

  @Override
  protected void beforeRun() {
    LoggerHolder.assertTrue(submoduleName == null || submodulePath == null);
  }

  public void setSubmoduleName(String submoduleName) {
    this.submoduleName = submoduleName;
    submodulePath = null;
  }

  public void setSubmodulePath(String submodulePath) {
    this.submodulePath = submodulePath;
    submoduleName = null;
  }

  public void setForce(boolean force) {
    this.force = force;
  }

  @Override
  @SneakyThrows
  protected void doRun(OperationProgressListener listener) {
    StatusOperation statusOperation = new StatusOperation(repository);
    if (submoduleName != null) statusOperation.setSubmoduleName(submoduleName);
    if (submodulePath != null) statusOperation.setSubmodulePath(submodulePath);
    RepositoryLayout repoLocation = repository.getRepositoryLocation();
    // Without checkStatus every module is reported UNKNOWN, and initSubmodule would skip them all.
    statusOperation.setCheckStatus(true);
    statusOperation.setListener(new SvnInitStatusListener(this, listener, repoLocation));
    statusOperation.run(listener);
  }

  final void initSubmodule(SubmoduleStatus status, SubmoduleEntry entry,
                           OperationProgressListener listener,
                           RepositoryLayout repoLocation, @Nullable SvnUrl url) throws VcsException {
    LoggerHolder.checkNotNull(status);
    // Only UNKNOWN is warned about; every other state except NOT_INITIALIZED is skipped silently.
    if (status.getState() == SubmoduleState.UNKNOWN) {
      LoggerHolder.getLogger().warn("Cannot initialize svn submodule \"" + entry.getDisplayName()
          + "\" with unknown status");
      return;
    }
    if (status.getState() != SubmoduleState.NOT_INITIALIZED) {
      return;
    }
    if (url == null) {
      LoggerHolder.getLogger().warn("Cannot initialize svn submodule \"" + entry.getDisplayName()
          + "\": cannot resolve its url " + entry.getRelativeUrl());
      return;
    }
    File workTree = repoLocation.getWorkTreeFile(repository.getLayout().resolve(entry.getPath()));
    if (workTree == null) {
      LoggerHolder.getLogger().warn(
        "Attepting to access to path " + entry.getPath() + ", not initializing such a submodule");
      return;
    }
    if (!workTree.exists()) {
      SvnFileUtils.ensureDirectory(workTree);
    }
    RefMapping defaultMapping = new RefMapping(url, entry.getBranches(), url);
    // submoduleLookup may redirect the module to another mapping; defaultMapping is used unchanged
    // when no redirect applies.
    RefMapping targetMapping = submoduleLookup.resolveMapping(entry.getPath(), defaultMapping);
    SvnUrl svnRemoteUrl = targetMapping.getLocation().getUrl();
    SvnUrl reverseMappedUrl = SvnUrl.relocate(
      targetMapping.getRemoteUrl(), svnRemoteUrl, url);
    if (reverseMappedUrl == null) {
      throw new VcsException("Cannot initialize svn submodule to url " +
          svnRemoteUrl + ": it contradicts the registered url " + reverseMappedUrl);
    }
    // Separate credentials are used only when the mapped remote url differs from the one relocated
    // back to the module's url.
    SvnUrl urlForAuth = svnRemoteUrl.equals(reverseMappedUrl) ? null : reverseMappedUrl;
    GitSvnRepository submoduleRepository = GitSvnRepository.open(
      workTree, null, repository.getSettings());
    try {
      CreateRepositoryCommand createRepositoryCommand = new CreateRepositoryCommand(
          submoduleRepository, targetMapping.getLocation().getUrl(), targetMapping.getRepository(),
          entry.getSection(), authProvider);
      createRepositoryCommand.setCredentials(urlForAuth);
      // An existing repository is not an error. force makes the import take all revisions.
      createRepositoryCommand.setSkipExisting(true);
      createRepositoryCommand.setImportAllRevisions(force);
      createRepositoryCommand.run(listener);
    } finally {
      submoduleRepository.close();
    }
  }


}
