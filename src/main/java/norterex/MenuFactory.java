package norterex;

import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the File, Edit and View menu structures and binds the actions behind their entries.
 */
public final class MenuFactory {
  /**
   * A pop-up menu on the shell holding the action for the id, e.g. the context menu of a tool bar;
   * fails like {@link MenuKey#getAction} when there is no such action.
   */
  public static Menu createMenu(@NotNull ActionId actionId, @NotNull MenuKey actions, @NotNull Shell shell) {
    MenuBuilder builder = new MenuBuilder(false, shell);
    builder.addDefault(actions.resolve(actionId));
    return builder.getMenu();
  }

  public static MenuStructure createFileMenu(ActionRegistry registry) {
    MenuStructure result = new MenuStructure(MenuNames.getFileMenuName());
    MenuExtras.addItems(result, registry);
    return result;
  }

  public static MenuStructure createEditMenu(ActionRegistry registry) {
    MenuStructure result = new MenuStructure(MenuNames.getEditMenuName());
    ActionBindings.addCopyAction(result, registry);
    // Separates the copy entry from the search entries.
    result.addSeparator();
    ActionBindings.addSearchActions(result, false, registry);
    return result;
  }

  public static MenuStructure createViewMenu(ActionRegistry registry) {
    MenuStructure result = new MenuStructure(MenuNames.getViewMenuName());
    ActionBindings.addSettingsAction(result, registry);
    return result;
  }

  /**
   * viewSettings (argument 4) is the only parameter without a null check; it is handed on to the
   * settings page.
   */
  public static void installActions(MenuExtras menuExtras,
                                    SearchOptionsHolder optionList,
                                    BindingMap bindings,
                                    Canvas canvas,
                                    TextComponentViewSettings viewSettings,
                                    Context context) {
    if (menuExtras == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (optionList == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (bindings == null) throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    if (canvas == null) throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    if (context == null) throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");

    // One CompareSession serves as the find action and also supplies the next and previous actions,
    // so all three share its search state.
    CompareSession searchHandler = new CompareSession(canvas, optionList, context);

    bindings.put(MenuExtras.HEADER_KEY, menuExtras.headerItem());
    // The extra entry is bound only when SHOW_EXTRA is set; the header and footer are always
    // bound.
    if (MenuExtras.SHOW_EXTRA) {
      bindings.put(MenuExtras.EXTRA_KEY, menuExtras.extraItem());
    }
    bindings.put(MenuExtras.FOOTER_KEY, menuExtras.footerItem());

    bindings.put(ActionBindings.copyAction, new AlwaysEnabledAction(canvas));

    bindings.put(ActionBindings.findAction, searchHandler);
    bindings.put(ActionBindings.findNextAction, searchHandler.nextAction());
    bindings.put(ActionBindings.findPreviousAction, searchHandler.previousAction());
    // The goto-line key is bound to a PreviousChangeAction.
    bindings.put(ActionBindings.gotoLineAction, new PreviousChangeAction(canvas, context));

    bindings.put(ActionBindings.settingsAction, TextSettingsPanel.createPage(canvas, viewSettings, context));
  }
}
