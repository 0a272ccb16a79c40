package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Goes back to the wizard's previous page.
 */
final class BackAction extends DialogAction {
  BackAction(@NotNull Wizard wizard) {
    super(wizard);
  }

  @Override
  protected void execute() {
    this.wizard.getCurrentPage().onPrevious();
  }
}
