package norterex;

/**
 * Receives the diff actions created by a preview panel.
 */
public interface DiffSettingsApplier {
  /**
   * Receives the actions once the preview panel has created them.
   */
  void accept(DiffActions actions);
}
