package norterex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Chooses the remote that each repository pushes to: the remote of the upstream of the pushed
 * branch, else the repository's primary remote ("origin" where there is one).
 */
final class PushMapper {

  private PushMapper() {
  }

  /**
   * Maps each repository to the remote its current branch is pushed to. Null as soon as one
   * repository has no remote; with a title and a context that is reported to the user first,
   * without them (a mere check) nothing is shown.
   */
  @Nullable
  public static Map<GitRepositorySnapshot, RemoteSpec> mapFor(@NotNull Set<GitRepositorySnapshot> repositories, @Nullable String title,
                                                    @Nullable Context context) {
    // LinkedHashMap keeps the repositories in the order the set yields them.
    Map<GitRepositorySnapshot, RemoteSpec> map = new LinkedHashMap<GitRepositorySnapshot, RemoteSpec>();
    for (GitRepositorySnapshot repository : repositories) {
      RemoteSpec remote = remoteFor(repository, repository.getBranch(), title, context);
      if (remote == null) {
        // One repository without a remote discards the whole map. Later repositories are not
        // looked at, so at most one error is shown.
        return null;
      }
      map.put(repository, remote);
    }
    return map;
  }

  /**
   * The remote the branch is pushed to; a null branch stands for the repository's current state.
   */
  @Nullable
  public static RemoteSpec remoteFor(@NotNull GitRepositorySnapshot repository, @Nullable NodeCacheView branch,
                                     @Nullable String title, @Nullable Context context) {
    RemoteInfo remotes = repository.getRemoteInfo();
    String upstreamRemote = null;
    CommitRefs refs = repository.getCommitRefs();
    // Without a branch or commit refs there is no upstream, and the primary remote is used.
    if (branch != null && refs != null) {
      RefEntry entry = refs.findEntry(branch);
      NodeCacheView upstream = entry != null ? entry.getTrackedBranch() : null;
      upstreamRemote = upstream != null ? upstream.getRemoteName() : null;
    }

    RemoteInfo remote = null;
    for (RemoteInfo candidate : remotes.getRemotes()) {
      // A null upstreamRemote matches no remote, since equals(null) is false.
      if (candidate.getName() != null && candidate.getName().equals(upstreamRemote)) {
        remote = candidate;
        break;
      }
    }
    if (remote == null) {
      // Used when there is no upstream or its remote is not among the repository's remotes.
      remote = remotes.getPrimary();
    }
    // A remote without a name counts as no remote, since PushSelection needs a name.
    if (remote == null || remote.getName() == null) {
      if (title != null && context != null) {
        ConflictChecker.showError(title, "The repository " + repository.getRootDir().getName() + " has no remote to push to.",
            "Add a remote repository first.", false, context);
      }
      return null;
    }

    RepoUrl url = remote.getUrl();
    // The URL may be null. The branch state is read now, so it is the state at the time of
    // selection.
    return new PushSelection(remote.getName(), url != null ? url.getUrl() : null, stateOf(repository), remote.isSvn());
  }

  @NotNull
  private static BranchState stateOf(@NotNull GitRepositorySnapshot repository) {
    // The cached repository is released in finally, even when reading the state throws.
    LocalGitRepository git = new RepositoryCacheImpl().get(repository.getRootDir());
    try {
      return BranchState.forContext(git);
    }
    finally {
      git.release();
    }
  }
}
