package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Registers the toolbar-editing action under the given id and places it in a menu, so the menu
 * entry and the toolbar button share one registration.
 */
final class EditActionRegistrar {
  private EditActionRegistrar() {
  }

  @NotNull
  static ActionBuilder register(@NotNull ActionId actionId, @NotNull ActionRegistry actions, @NotNull MenuStructure menu) {
    // The label ends with an ellipsis because the action opens a chooser.
    ActionBuilder builder = actions.register(actionId, DialogStrings.appendEllipsis("Customize Toolbar"), "Choose the buttons shown in the toolbar.");
    // The builder is returned so the caller can finish the registration.
    menu.addAction(actionId);
    return builder;
  }
}
