package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Checkable action that flips a boolean view option of the conflict solver; the views listening to
 * the option update themselves, and the check mark follows the option when it changes elsewhere.
 */
final class OptionToggleAction extends UiAction implements BooleanListener {
  private final ConflictSolverModel solver;
  private final ObservableBoolean option;

  OptionToggleAction(@NotNull ConflictSolverModel solver, @NotNull ObservableBoolean option) {
    this.solver = solver;
    this.option = option;
    setEnabled(true);
    // The check mark starts from the option's current value; later changes arrive through
    // onValueChanged.
    setChecked(option.getValue());
    option.addListener(this);
  }

  @Override
  protected void execute() {
    // Only the option is flipped here; the check mark follows through the listener.
    this.option.setValue(!this.option.getValue());
  }

  public void onValueChanged(ObservableBoolean option) {
    setChecked(this.option.getValue());
  }
}
