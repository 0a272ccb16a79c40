package norterex;

/**
 * Phases of an SVN transaction.
 */
public enum SvnTransactionPhase
{
  FSFS_WITHIN_TRANSACTION,

  AFTER_TRANSACTION;
}
