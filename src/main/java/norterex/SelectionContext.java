package norterex;

/**
 * The selection an action works on; its actions apply only while it is selected.
 */
public interface SelectionContext {
  /**
   * While this is false, the actions of this selection do not apply.
   */
  boolean isSelected();
}
