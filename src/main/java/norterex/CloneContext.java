package norterex;

/**
 * Resolves file system, context and state on each call rather than caching them.
 */
final class CloneContext implements CloneEnvironment {

  final GitCloneProject source;
  final CloneNode owner;

  CloneContext(GitCloneProject source, CloneNode owner) {
    this.source = source;
    this.owner = owner;
  }

  public ProcessListener getFileSystem() {
    ProcessListener fileSystem = source.getProject().getFileSystem();
    if (fileSystem == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return fileSystem;
  }

  public Context getProperties() {
    Context context = owner.getContext();
    if (context == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return context;
  }

  public GitRepoSettings getState() {
    // Passes false to getState; a null result is turned into an IllegalStateException here.
    GitRepoSettings state = source.getState(false);
    if (state == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return state;
  }
}
