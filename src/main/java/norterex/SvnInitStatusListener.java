package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Forwards every status from StatusOperation to SvnSubmoduleInit.initSubmodule, using the listener
 * and location captured when it is constructed.
 */
class SvnInitStatusListener implements SubmoduleStatusHandler {

  final SvnSubmoduleInit owner;
  final OperationProgressListener context;
  final RepositoryLayout repoLocation;

  SvnInitStatusListener(SvnSubmoduleInit owner, OperationProgressListener listener, RepositoryLayout repoLocation) {
    this.owner = owner;
    this.context = listener;
    this.repoLocation = repoLocation;
  }

  @Override
  public void onStatus(@NotNull SubmoduleStatus status, @NotNull SubmoduleEntry entry, @Nullable SvnUrl url)
      throws VcsException {
    LoggerHolder.checkNotNull(status);
    owner.initSubmodule(status, entry, this.context, this.repoLocation, url);
  }
}
