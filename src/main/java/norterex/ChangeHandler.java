package norterex;

import java.util.List;

/**
 * Target of an {@link EnablementBinding}: applies the enabled state that the binding computed to
 * its own control.
 */
public interface ChangeHandler {

  /**
   * Applies the computed state; controls are the binding's visible source controls.
   */
  void notifyChange(boolean enabled, List controls);

  /**
   * Whether the last notification changed the target, so activation can stop there.
   */
  boolean hasChanged();
}
