package norterex;

/**
 * Name checks for creating a local branch; check methods abort with a user message.
 */
public interface BranchNameValidator
{
  String suggestName( String name );

  void checkName( String text ) throws ActionAbortException;

  void checkNotCurrent( String text ) throws ActionAbortException;

  boolean exists( String name );

  String describeConflict( String name );

  void checkUnique(String name) throws ActionAbortException;
}
