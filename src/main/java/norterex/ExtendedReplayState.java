package norterex;

public class ExtendedReplayState extends PersistentMergeState
{
  public ExtendedReplayState(GitSvnRepository repo)
  {
    super(repo);
  }

  /**
   * Also treats an object found in the object store as conflicted, and caches it in the skipped
   * set so the store is not asked again.
   */
  @Override
  public boolean isConflicted(ObjectKey object)
  {
    if (super.isConflicted(object)) {
      return true;
    }

    if (this.repository == null)
      return false;

    if (this.repository.getCommitStore().find(object) == null) {
      return false;
    }

    this.skipped.add(object);
    return true;
  }
}
