package norterex;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the conflict solver's menus and registers their actions; menus left empty are removed.
 */
public class ConflictActions {

    /**
     * Adds the four layout actions, bound to key codes 49 through 52 combined with Ctrl and the
     * platform modifier.
     */
    public static void registerActions(final MenuStructure fileMenu, final ActionRegistry actionRegistry) {
        ActionBuilder builder = ActionBindings.createAction(fileMenu, actionRegistry, viewLayoutAll, MenuLabels.layoutAllLabel(), MenuLabels.layoutAllDescription());
        builder.accelerator(49, SWT.CTRL | ModifierKeys.getPlatformModifier()).icon(ThreeWayMergeImages.getAllImage(), MenuLabels.layoutAllLabel());
        ActionBindings.createAction(fileMenu, actionRegistry, viewLayoutLeftMerge, MenuLabels.layoutLeftMergeLabel(), MenuLabels.layoutLeftMergeDescription()).accelerator(50, SWT.CTRL | ModifierKeys.getPlatformModifier()).icon(ThreeWayMergeImages.getLeftMergeImage(), MenuLabels.layoutLeftMergeTooltip());
        ActionBindings.createAction(fileMenu, actionRegistry, viewLayoutRightMerge, MenuLabels.layoutRightMergeLabel(), MenuLabels.layoutRightMergeDescription()).accelerator(51, SWT.CTRL | ModifierKeys.getPlatformModifier()).icon(ThreeWayMergeImages.getMergeRightImage(), MenuLabels.layoutRightMergeTooltip());
        ActionBindings.createAction(fileMenu, actionRegistry, viewLayoutLeftRightAboveMerge, MenuLabels.layoutLeftRightAboveMergeLabel(), MenuLabels.layoutLeftRightAboveMergeDescription()).accelerator(52, SWT.CTRL | ModifierKeys.getPlatformModifier()).icon(ThreeWayMergeImages.getLeftRightAboveMergeImage(), MenuLabels.layoutLeftRightAboveMergeTooltip());
    }

    public static final ActionId fileSave = ActionId.of("file-save");
    public static final ActionId viewLayoutAll = ActionId.of("view-layout-all");
    public static final ActionId viewLayoutLeftRightAboveMerge = ActionId.of("view-layout-left-right-above-merge");
    public static final ActionId viewLayoutLeftMerge = ActionId.of("view-layout-left-merge");
    public static final ActionId viewLayoutRightMerge = ActionId.of("view-layout-right-merge");
    public static final ActionId gotoPreviousConflict = ActionId.of("goto-previous-conflict");
    public static final ActionId gotoNextConflict = ActionId.of("goto-next-conflict");
    public static final ActionId COMPARE = ActionId.of("compare-with-base");
    public static final ActionId TAKE_OURS = ActionId.of("conflict-take-ours");
    public static final ActionId TAKE_THEIRS = ActionId.of("conflict-take-theirs");
    public static final ActionId TAKE_OURS_THEN_THEIRS = ActionId.of("conflict-take-ours-then-theirs");
    public static final ActionId TAKE_THEIRS_THEN_OURS = ActionId.of("conflict-take-theirs-then-ours");

    private final ActionRegistry actionRegistry = new ActionRegistry();
    private final MenuBarStructure menuModel = new MenuBarStructure();
    /** The window whose menus these are; null until one is given. */
    private ToolWindow window;

    public ConflictActions() {
        this.menuModel.add(createFileMenu());
        this.menuModel.add(createViewMenu());
        this.menuModel.add(createLayoutMenu());
        this.menuModel.add(createConflictMenu());
        this.menuModel.add(createWindowMenu());
        // Runs after all menus are added so menus left with no items are dropped.
        this.menuModel.removeEmpty();
    }


    /**
     * The menus of the given window.
     */
    public ConflictActions(@NotNull final ToolWindow window) {
        this();
        this.window = window;
    }

    public ToolWindow getWindow() {
        return this.window;
    }

    /**
     * The window whose menus these are, for menus created before their window.
     */
    public void setWindow(@NotNull final ToolWindow window) {
        this.window = window;
    }

    /**
     * The stored placement of the window, which closing it saves.
     */
    public WindowState getWindowState() {
        return this.window != null ? this.window.getPlacement() : null;
    }

    /**
     * Builds the window's menu bar from the menus, with the registered actions.
     */
    public void fillMenuBar(@NotNull final MenuKey actions, final StandardActions standardActions) {
        Guard.require(this.window != null);
        this.menuModel.populateMenu(actions, null, this.window.getShell());
    }

    public ActionRegistry getActionRegistry() {
        return this.actionRegistry;
    }

    public void updateMenus(final MenuKey menuKey,
                            final ToolWindow window) {
        this.menuModel.register(menuKey, window);
    }

    public MenuBarStructure getMenuModel() {
        return this.menuModel;
    }

    @NotNull
    private ActionBuilder createItem(@NotNull final MenuStructure menu, @NotNull final ActionId actionId, @NotNull final String label, @NotNull final String hint) {
        menu.addAction(actionId);
        return this.actionRegistry.register(actionId, label, hint);
    }

    // Menus:

    @NotNull
    private MenuStructure createFileMenu() {
        MenuStructure menu = new MenuStructure(ConflictSolverMenuTexts.fileLabel());

        // Key code 83 with the primary modifier.
        createItem(menu, fileSave, DialogStrings.saveLabel(), DialogStrings.saveDescription()).accelerator(83, ModifierKeys.PRIMARY).icon(CompareImages.getSaveIcon(), DialogStrings.saveButtonText());

        menu.addSeparator();
        MenuExtras.addFileMenuItems(menu, this.actionRegistry);
        return menu;
    }

    @NotNull
    private MenuStructure createViewMenu() {
        // The second menu holds the editing items: it is the Edit menu.
        MenuStructure menu = new MenuStructure(ConflictSolverMenuTexts.editLabel());
        ActionBindings.addEditActions(menu, this.actionRegistry);
        menu.addSeparator();
        ActionBindings.addSearchActions(menu, true, this.actionRegistry);
        menu.addSeparator();
        // Mac uses a different modifier mask than other platforms for both take actions.
        createItem(menu, DiffKeyBindings.takeLeft, MenuLabels.takeLeftLabel(), MenuLabels.takeLeftDescription()).accelerator(SWT.ARROW_RIGHT, Platform.isMac() ? SWT.COMMAND | SWT.CTRL : SWT.ALT).icon(KeyBindings.getTakeLeftImage(), MenuLabels.takeLeftTooltip());
        createItem(menu, DiffKeyBindings.takeRight, MenuLabels.takeRightLabel(), MenuLabels.takeRightDescription()).accelerator(SWT.ARROW_LEFT, Platform.isMac() ? SWT.COMMAND | SWT.CTRL : SWT.ALT).icon(KeyBindings.getTakeRightImage(), MenuLabels.takeRightTooltip());
        menu.addSeparator();
        CustomizeAcceleratorsAction.registerAction(menu, this.actionRegistry);
        return menu;
    }

    @NotNull
    private MenuStructure createLayoutMenu() {
        // The menu built here is labelled with the view label although the method is named for the
        // layout menu.
        MenuStructure menu = new MenuStructure(ConflictSolverMenuTexts.viewLabel());
        registerActions(menu, this.actionRegistry);
        menu.addSeparator();
        DiffKeyBindings.addIgnoreItems(menu, this.actionRegistry);
        menu.addSeparator();
        ActionBindings.addSettingsAction(menu, this.actionRegistry);
        return menu;
    }

    @NotNull
    private MenuStructure createConflictMenu() {
        MenuStructure menu = new MenuStructure(ConflictSolverMenuTexts.goToLabel());

        // All four navigation actions share key F6 and differ only in the modifier
        // mask.
        createItem(menu, DiffKeyBindings.previousDiff, DiffNavigationTexts.previousDiffLabel(), DiffNavigationTexts.previousDiffDescription()).accelerator(SWT.F6, SWT.SHIFT).icon(KeyBindings.getDiffPreviousImage(), DiffNavigationTexts.previousDiffTooltip());
        createItem(menu, DiffKeyBindings.nextDiff, DiffNavigationTexts.nextDiffLabel(), DiffNavigationTexts.nextDiffDescription()).accelerator(SWT.F6, 0).icon(KeyBindings.getDiffNextImage(), DiffNavigationTexts.nextDiffTooltip());
        menu.addSeparator();
        createItem(menu, gotoPreviousConflict, ConflictSolverMenuTexts.previousConflictLabel(), ConflictSolverMenuTexts.previousConflictDescription()).accelerator(SWT.F6, SWT.CTRL | SWT.SHIFT).icon(ThreeWayMergeImages.getPreviousImage(), ConflictSolverMenuTexts.prevConflictShortLabel());
        createItem(menu, gotoNextConflict, ConflictSolverMenuTexts.nextConflictLabel(), ConflictSolverMenuTexts.nextConflictDescription()).accelerator(SWT.F6, SWT.CTRL).icon(ThreeWayMergeImages.getNextImage(), ConflictSolverMenuTexts.nextConflictName());
        menu.addSeparator();
        ActionBindings.addGotoLineAction(menu, this.actionRegistry);
        return menu;
    }

    @NotNull
    private MenuStructure createWindowMenu() {
        MenuStructure menu = new MenuStructure(ConflictSolverMenuTexts.windowLabel());
        MenuExtras.addWindowMenuItems(menu, this.actionRegistry);
        MenuExtras.addWindowListItems(menu, this.actionRegistry);
        menu.addSeparator();
        // Placeholder filled later with the list of open windows.
        menu.addCustomItem("windows");
        return menu;
    }
}
