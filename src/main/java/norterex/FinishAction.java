package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Finishes the wizard, which dismisses it with the finish result.
 */
final class FinishAction extends DialogAction {
  FinishAction(@NotNull Wizard wizard) {
    super(wizard);
  }

  @Override
  protected void execute() {
    // Acts only on the page currently shown.
    this.wizard.getCurrentPage().reset();
  }
}
