package norterex;

import org.eclipse.swt.widgets.Composite;

/**
 * Combo box for selecting the update check interval.
 */
class CheckIntervalCombo extends TreeModel {
  final UpdateSettingsPanel owner;

  CheckIntervalCombo(UpdateSettingsPanel panel, String name, Composite parent) {
    super(name, parent);
    this.owner = panel;
  }

  /**
   * Shows each interval by its name; a null name is rejected rather than shown.
   */
  protected String formatInterval(UpdateInterval interval) {
    if (interval == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    String name = interval.getName();
    if (name == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return name;
  }

  @Override
  protected String toLabel(Object object) {
    return formatInterval((UpdateInterval) object);
  }
}
