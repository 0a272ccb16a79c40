package norterex;

/**
 * Hook points for the SVN layer.
 */
public enum SvnHookPoint
{
  FSFS_BASIC_AUTH_MANAGER,

  AFTER_TRANSACTION;
}
