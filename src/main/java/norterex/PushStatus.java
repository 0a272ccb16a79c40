package norterex;

/**
 * How a push of one repository ended, as reported to the job's context.
 */
public enum PushStatus {
  /**
   * The only value, so a push can only be reported as OK.
   */
  OK
}
