package norterex;

/**
 * State recorded for a path that an operation changed.
 */
public enum ChangeState {
  MODIFIED,
  IGNORED
}
