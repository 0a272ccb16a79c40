package norterex;

import org.eclipse.swt.widgets.Control;

/**
 * A field the user switches on and off, such as a check box or a radio button, that can enable
 * other controls while it is selected.
 */
public interface ToggleField {
  Control getControl();

  boolean isEnabledState();

  boolean isSelected();

  /**
   * Two overloads by listener type; passing a bare null does not compile without a cast.
   */
  void addListener(ChangeListener listener);

  void addListener(ActivationListener listener);
}
