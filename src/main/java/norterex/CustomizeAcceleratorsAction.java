package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the accelerator customization dialog and hands over to onConfirm only when the dialog is
 * accepted.
 */
public abstract class CustomizeAcceleratorsAction extends UiAction {
  public static final ActionId customizeKey = ActionId.of("customize");
  private final KeyStrokeTable accelerators;
  private final MenuBarStructure menus;
  private final ActionRegistry actions;
  private final WindowStateSource settings;
  private final Context resources;

  /**
   * Adds the customize entry to the menu and registers its label and tooltip under the same key.
   */
  public static void registerAction(final @NotNull MenuStructure menuBuilder, final @NotNull ActionRegistry actionRegistry) {

    menuBuilder.addAction(customizeKey);
    actionRegistry.register(customizeKey, DialogStrings.appendEllipsis("Customize"), "Customize the accelerators.");
  }

  /**
   * Builds the concrete action, which passes confirmation on to confirmAction.
   */
  public static UiAction create(final @NotNull KeyStrokeTable table, final @NotNull MenuBarStructure menuBuilder, final @NotNull ActionRegistry actionRegistry,
                                       final @NotNull ConfirmAction confirmAction, final @NotNull WindowStateSource settings, final @NotNull Context resources) {
    return new ActionConfirmAcceleratorsAction(table, menuBuilder, actionRegistry, settings, resources, confirmAction);
  }

  protected abstract void onConfirm();

  protected CustomizeAcceleratorsAction(final @NotNull KeyStrokeTable table, final @NotNull MenuBarStructure menuBuilder, final @NotNull ActionRegistry actionRegistry, 
                                     final @NotNull WindowStateSource settings, final @NotNull Context resources) {
    accelerators = table;
    menus = menuBuilder;
    actions = actionRegistry;
    this.settings = settings;
    this.resources = resources;
  }

  @Override
  protected void execute() {
    CustomizeAcceleratorsDialog dialog = new CustomizeAcceleratorsDialog(accelerators, menus, actions, resources);
    // Dialog state is saved under "customize", with 600 passed along as a size hint.
    dialog.restoreState(settings.getState("customize", 600));
    // On cancel, onConfirm is skipped; the accelerator table is written only when the dialog
    // proceeds.
    if (!dialog.openConfirm()) {
      return;
    }
    
    onConfirm();
  }
}
