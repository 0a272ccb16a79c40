package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A navigation button action of a wizard (back, next, finish), acting on the wizard it was
 * created for.
 */
abstract class DialogAction extends UiAction {
  protected final Wizard wizard;

  /**
   * The wizard is fixed at construction; one action serves one wizard.
   */
  protected DialogAction(@NotNull Wizard wizard) {
    this.wizard = wizard;
  }
}
