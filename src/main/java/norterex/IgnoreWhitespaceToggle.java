package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Toolbar toggle bound to the ignore-whitespace option.
 */
public final class IgnoreWhitespaceToggle extends UiAction implements BooleanListener {
  private final DiffActions controller;
  private final ObservableBoolean option;

  public IgnoreWhitespaceToggle(@NotNull DiffActions controller, @NotNull ObservableBoolean option) {
    if (controller == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (option == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    this.controller = controller;
    this.option = option;
    setEnabled(true);
    setChecked(option.getValue());
    option.addListener(this);
  }


  @Override
  protected void execute() {
    // The option's listener syncs the checkbox, and the refresh then recomputes the comparison
    // with the new setting.
    this.option.setValue(!this.option.getValue());
    this.controller.refreshFromSettings();
  }


  /**
   * Also keeps the checkbox in step when the option is changed elsewhere.
   */
  public void onValueChanged(ObservableBoolean option) {
    setChecked(this.option.getValue());
  }
}
