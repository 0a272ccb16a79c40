package norterex;

public class CommitRef
{
  /**
   * Shared placeholder with null name and target and serial -1.
   */
  public static final CommitRef NONE = new CommitRef(null, -1L, null);
  private String name;
  private long serial;
  private ObjectKey target;

  public CommitRef(String name, long revision, ObjectKey target)
  {
    this.name = name;
    this.serial = revision;
    this.target = target;
  }

  public String getName() {
    return this.name;
  }

  public long getSerial() {
    return this.serial;
  }

  public ObjectKey getTarget() {
    return this.target;
  }

  @Override
  public String toString()
  {
    // Shows name, serial and target as name@serial=target, so NONE prints "null@-1=null".
    return getName() + "@" + getSerial() + "=" + getTarget();
  }
}
