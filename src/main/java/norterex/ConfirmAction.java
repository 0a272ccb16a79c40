package norterex;

/**
 * Runs once the user has accepted the changes of a dialog, such as the customized accelerators.
 */
public interface ConfirmAction {
  /**
   * Takes no arguments, so whatever it applies is held by the implementation.
   */
  void confirm();
}
