package norterex;

/**
 * Minimal name checking used for remote branch lists.
 */
public interface BranchNameChecker
{
  void checkName( String text ) throws ActionAbortException;

  boolean isRemoteName( String s );
  boolean exists( String name );
}
