package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Goes on to the wizard's next page.
 */
final class NextAction extends DialogAction {
  NextAction(@NotNull Wizard wizard) {
    super(wizard);
  }

  @Override
  protected void execute() {
    // Hands on to the current page's update; nothing else happens here.
    this.wizard.getCurrentPage().update();
  }
}
