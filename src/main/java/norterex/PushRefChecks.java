package norterex;

import org.jetbrains.annotations.NotNull;
import java.util.Map;
import java.util.Set;

final class PushRefChecks {

  ////////////////////////////////////////////////////////////////////////////////
  //
  // members

  private final boolean noConflicts;
  private final boolean noBlockers;

  ////////////////////////////////////////////////////////////////////////////////
  //
  // constructor
  public
  PushRefChecks(@NotNull Set<GitRepositorySnapshot> relevant) {
    this(PushMapper.mapFor(relevant, null, null));
  }

  ////////////////////////////////////////////////////////////////////////////////
  //
  // constructor

  public
  PushRefChecks(Map<GitRepositorySnapshot, RemoteSpec> remoteMap) {
    // no relevant repository?
    if (remoteMap == null || remoteMap.isEmpty()) {
      noConflicts = false;
      noBlockers = false;
    }
    else {
      noConflicts = checkNoConflicts(remoteMap);
      noBlockers = checkNoBlockers(remoteMap);
    }
  }

  ////////////////////////////////////////////////////////////////////////////////
  //
  // accessing

  public boolean
  getNoConflicts() {
    return noConflicts;
  }

  public boolean
  getNoBlockers() {
    return noBlockers;
  }

  private static boolean
  checkNoConflicts(Map<GitRepositorySnapshot, RemoteSpec> remoteMap) {
    for (GitRepositorySnapshot repository : remoteMap.keySet()) {
      RemoteSpec remoteSpec = remoteMap.get(repository);
      // Every mapped spec must carry a remote ref; a null fails here, not in the caller.
      RemoteRef remoteRef = Guard.requireNonNull(remoteSpec.getRemoteRef());

      // a symbolic ref needs a remote
      if (remoteRef.isSymbolic()) {
        Remote remote = repository.getRemote();
        // One symbolic ref whose repository has no remote makes the whole set conflicting.
        if (remote == null) return false;
      }
      else {
        // A non-symbolic ref must be blocked, and then it is conflict-free only if the project
        // root equals the spec's head name.
        Guard.require(remoteRef.isBlocked());

        ProjectState state = repository.getProjectState();
        if (state == null || !Equality.same(state.getRoot(), remoteSpec.getHeadName()))
          return false;
      }
    }

    return true;
  }

  private static boolean
  checkNoBlockers(Map<GitRepositorySnapshot, RemoteSpec> remoteMap) {
    for (GitRepositorySnapshot repository : remoteMap.keySet()) {
      RemoteSpec remoteSpec = remoteMap.get(repository);
      RemoteRef remoteRef = Guard.requireNonNull(remoteSpec.getRemoteRef());
      // One blocked ref is enough to report a blocker for the whole map.
      if (remoteRef.isBlocked()) return false;
    }

    return true;
  }
}
