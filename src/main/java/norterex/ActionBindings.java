package norterex;

import org.eclipse.swt.SWT;

/**
 * Action identifiers and the menu and shortcut bindings for the editor's edit and search actions.
 */
public final class ActionBindings {
  public static final ActionId undoAction = ActionId.of("edit-undo");
  public static final ActionId redoAction = ActionId.of("edit-redo");
  public static final ActionId cutAction = ActionId.of("edit-cut");
  public static final ActionId copyAction = ActionId.of("edit-copy");
  public static final ActionId pasteAction = ActionId.of("edit-paste");
  public static final ActionId gotoLineAction = ActionId.of("goto-line");
  public static final ActionId findAction = ActionId.of("search-find");
  public static final ActionId findNextAction = ActionId.of("search-next");
  public static final ActionId findPreviousAction = ActionId.of("search-previous");
  public static final ActionId replaceAction = ActionId.of("search-replace");
  public static final ActionId settingsAction = ActionId.of("view-settings");

  public static void addCopyAction(MenuStructure menu, ActionRegistry registry) {
    // Primary modifier with key code 67, the character code of 'C'.
    createAction(menu, registry, copyAction, UiStrings.getCopyLabel(), UiStrings.getCopyTooltip()).setAccelerator(67,
        KeyModifiers.PRIMARY);
  }

  public static void addEditActions(MenuStructure menu, ActionRegistry registry) {
    createAction(menu, registry, undoAction, UiStrings.getUndoLabel(), UiStrings.getUndoTooltip()).setAccelerator(90,
        KeyModifiers.PRIMARY);
    // Redo uses undo's key with Shift added.
    createAction(menu, registry, redoAction, UiStrings.getRedoLabel(), UiStrings.getRedoTooltip()).setAccelerator(90,
        KeyModifiers.PRIMARY | SWT.SHIFT);
    menu.addSeparator();
    createAction(menu, registry, cutAction, UiStrings.getCutLabel(), UiStrings.getCutTooltip()).setAccelerator(88,
        KeyModifiers.PRIMARY);
    addCopyAction(menu, registry);
    createAction(menu, registry, pasteAction, UiStrings.getPasteLabel(), UiStrings.getPasteTooltip()).setAccelerator(86,
        KeyModifiers.PRIMARY);
  }

  public static void addSearchActions(MenuStructure menu, boolean includeReplace, ActionRegistry registry) {
    createAction(menu, registry, findAction, UiStrings.getFindSelectedLabel(), UiStrings.getFindSelectedTooltip())
        .setAccelerator(70, KeyModifiers.PRIMARY);
    createAction(menu, registry, findNextAction, UiStrings.getFindNextLabel(), UiStrings.getFindNextTooltip())
        .setAccelerators(71, KeyModifiers.PRIMARY, SWT.F3, 0);
    createAction(menu, registry, findPreviousAction, UiStrings.getFindPreviousLabel(), UiStrings.getFindPreviousTooltip())
        .setAccelerators(71, KeyModifiers.PRIMARY | SWT.SHIFT, SWT.F3, SWT.SHIFT);
    if (includeReplace) {
      createAction(menu, registry, replaceAction, UiStrings.getReplaceLabel(), UiStrings.getReplaceTooltip())
          .setAccelerator(82, KeyModifiers.PRIMARY);
    }
  }

  public static void addGotoLineAction(MenuStructure menu, ActionRegistry registry) {
    createAction(menu, registry, gotoLineAction, UiStrings.getGoToLineLabel(), UiStrings.getGoToLineTooltip())
        .setAccelerators(74, SWT.COMMAND, 71, SWT.CTRL);
  }

  public static void addSettingsAction(MenuStructure menu, ActionRegistry registry) {
    createAction(menu, registry, settingsAction, SettingsLabels.getLocalizedTitle(), SettingsLabels.getWindowDescription());
  }

  public static ActionBuilder createAction(MenuStructure menu, ActionRegistry registry, ActionId id, String label,
      String tooltip) {
    if (menu == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (registry == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if (id == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    if (label == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    if (tooltip == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    }
    // The id is added to the menu before registration, and the builder returned is used to set
    // shortcuts.
    menu.addAction(id);
    final ActionBuilder builder = registry.register(id, label, tooltip);
    if (builder == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return builder;
  }
}
