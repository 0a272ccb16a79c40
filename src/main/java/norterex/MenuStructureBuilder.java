package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * Builds the menu bar, toolbars and context menus around one shared action registry. All
 * registration happens while the fields are initialized, and the create methods afterwards only
 * refer to registered ids.
 */
public final class MenuStructureBuilder {
  /**
   * Field initializers run in textual order, so this registry must stay first: createRootMenu
   * registers every action into it through addItem, and an earlier initializer would find it null.
   */
  final ActionRegistry actions = new ActionRegistry();
  /**
   * Built before the toolbar fields because building it registers the action ids those toolbars
   * refer to, such as the SHOW_* view flags and the preview navigation ids.
   */
  final MenuBarStructure menuBar = createRootMenu();
  /**
   * The three toolbar structures are built once per instance and shared by their getters.
   * createDefaultFlags, by contrast, returns a new structure on each call.
   */
  private final ToolbarStructure viewFlags = createViewFlags();
  private final ToolbarStructure toolbarFlags = createToolbarFlags();
  private final ToolbarStructure navigationFlags = createNavigationFlags();

  /**
   * A new set is built on every call and wrapped read-only, so callers cannot change what later
   * callers receive. It holds the debug menu entries plus EXIT, PREFERENCES and ABOUT, which are
   * only registered on platforms other than Mac.
   */
  public Set getDisabledCommandIds() {
    // The set is the same on every platform. On Mac, EXIT, PREFERENCES and ABOUT are listed even
    // though those three were never registered there.
    Set ids = new HashSet();
    ids.add(Strings.EXIT);
    ids.add(Strings.PREFERENCES);
    ids.add(Strings.ABOUT);
    ids.add(Strings.LOG_OPEN_REPOSITORIES);
    ids.add(Strings.LOG_FILE_MONITOR_EVENTS);
    return Collections.unmodifiableSet(ids);
  }

  @NotNull
  public ActionRegistry getActions() {
    // The registry itself is returned, not a copy, so registrations made through it are seen by
    // every menu built here later.
    return this.actions;
  }

  @NotNull
  public MenuBarStructure getMenuBar() {
    return this.menuBar;
  }

  /**
   * The provider keeps a reference to this builder rather than a copy, so labels are looked up
   * against the current menu bar on each request.
   */
  @NotNull
  public Messages createLabelProvider() {
    return new MenuPathLabelProvider(this);
  }

  @NotNull
  public ToolbarStructure getViewFlags() {
    return this.viewFlags;
  }

  @NotNull
  public ToolbarStructure getToolbarFlags() {
    return this.toolbarFlags;
  }

  @NotNull
  public ToolbarStructure getNavigationFlags() {
    return this.navigationFlags;
  }

  /**
   * The populator builds its structure again each time a menu opens, so the reorder entry follows
   * the host's current state.
   */
  @NotNull
  public MenuContributor createReorderContributor(CloneHost filter, MenuKey handler) {
    return new DirectoryMenuPopulator(this, filter, handler);
  }

  /**
   * Only action ids are listed here. Their labels, tooltips and accelerators come from the
   * registrations made while the menu bar was built, so this must not run before the constructor
   * finishes.
   */
  @NotNull
  public MenuStructure createFileMenu() {
    MenuStructure m = new MenuStructure("File");
    m.addAction(Strings.OPEN);
    m.addAction(Strings.COMPARE);
    m.addAction(Strings.COMPARE_TWO_FILES);
    m.addAction(Strings.SETTINGS);
    m.addAction(Strings.LOG);
    m.addAction(Strings.BLAME);
    m.addSeparator();
    m.addAction(Strings.COMMIT);
    m.addSeparator();
    m.addAction(Strings.STAGE);
    m.addAction(Strings.UNSTAGE);
    m.addAction(Strings.INDEX_EDITOR);
    m.addAction(Strings.IGNORE);
    m.addAction(Strings.CONFLICT_SOLVER);
    m.addAction(Strings.MARK_RESOLVED);
    m.addSeparator();
    m.addAction(Strings.DISCARD);
    m.addAction(Strings.REMOVE);
    m.addAction(Strings.DELETE);
    m.addSeparator();
    // RAW_ACTION_BUILDER is registered in the Edit menu. Here it is only listed by id.
    m.addAction(Strings.RAW_ACTION_BUILDER);
    // Removes submenus left empty after building. The menu can still end with separators between
    // groups whose actions are absent.
    m.pruneEmptySubMenus();
    return m;
  }

  /**
   * These context menus only reference ids already registered in the menu bar. The same id, such
   * as PUSH or DELETE_REF, may appear in several of them.
   */
  @NotNull
  public MenuContributor createLocalBranchesMenu(@NotNull MenuKey handler) {
    MenuStructure m = new MenuStructure("Local Branches");
    m.addAction(Strings.ADD_BRANCH);
    // Each call builds a new structure, so two populators never share one.
    return new MenuPopulator(m, handler);
  }

  @NotNull
  public MenuContributor createLocalBranchMenu(@NotNull MenuKey handler) {
    MenuStructure m = new MenuStructure("Local Branch");
    m.addAction(Strings.CHECK_OUT);
    m.addAction(Strings.MERGE);
    m.addAction(Strings.PUSH);
    m.addAction(Strings.PUSH_TO);
    m.addAction(Strings.RENAME_BRANCH);
    m.addAction(Strings.LOG);
    m.addSeparator();
    m.addAction(Strings.DELETE_REF);
    m.addSeparator();
    m.addAction(Strings.SET_TRACKED_BRANCH);
    m.addAction(Strings.RESET_TRACKED_BRANCH);
    return new MenuPopulator(m, handler);
  }

  @NotNull
  public MenuContributor createRemotesMenu(@NotNull MenuKey handler) {
    MenuStructure m = new MenuStructure("Remotes");
    m.addAction(Strings.ADD_REMOTE);
    m.addAction(Strings.FETCH_REMOTES);
    m.addAction(Strings.PRUNE_REMOTES);
    m.addAction(Strings.REMOTE_PROPERTIES);
    m.addAction(Strings.RENAME_REMOTE);
    m.addSeparator();
    m.addAction(Strings.DELETE_REMOTE);
    return new MenuPopulator(m, handler);
  }

  @NotNull
  public MenuContributor createRemoteBranchMenu(@NotNull MenuKey handler) {
    MenuStructure m = new MenuStructure("Remote Branch");
    m.addAction(Strings.CHECK_OUT);
    m.addAction(Strings.MERGE);
    m.addAction(Strings.PUSH);
    m.addAction(Strings.PUSH_TO);
    m.addAction(Strings.LOG);
    m.addSeparator();
    m.addAction(Strings.DELETE_REF);
    return new MenuPopulator(m, handler);
  }

  @NotNull
  public MenuContributor createTagsMenu(@NotNull MenuKey handler) {
    MenuStructure m = new MenuStructure("Tags");
    m.addAction(Strings.ADD_TAG);
    return new MenuPopulator(m, handler);
  }

  @NotNull
  public MenuContributor createTagMenu(@NotNull MenuKey handler) {
    MenuStructure m = new MenuStructure("Tag");
    m.addAction(Strings.PUSH);
    m.addSeparator();
    m.addAction(Strings.DELETE_REF);
    return new MenuPopulator(m, handler);
  }

  @NotNull
  public MenuContributor createStashesMenu(@NotNull MenuKey handler) {
    MenuStructure m = new MenuStructure("Stashes");
    m.addAction(Strings.SAVE_STASH);
    return new MenuPopulator(m, handler);
  }

  @NotNull
  public MenuContributor createStashMenu(@NotNull MenuKey handler) {
    MenuStructure m = new MenuStructure("Stash");
    m.addAction(Strings.APPLY_STASH);
    m.addSeparator();
    m.addAction(Strings.DROP_STASH);
    return new MenuPopulator(m, handler);
  }

  @NotNull
  public MenuContributor createOtherRefMenu(@NotNull MenuKey handler) {
    MenuStructure m = new MenuStructure("Other Ref");
    m.addAction(Strings.DELETE_REF);
    return new MenuPopulator(m, handler);
  }

  public MenuContributor createDeferredMenu(MenuKey handler) {
    // No structure is prepared here. Unlike the populators above, this one is given the whole
    // builder.
    return new DeferredMenuPopulator(this, handler);
  }

  /**
   * Every registered action that has an icon and a tooltip, so it can stand in a toolbar.
   */
  @NotNull
  public Collection getItems() {
    // Only actions with both an icon and a tooltip are returned, so this is a subset of the
    // registered ids.
    return this.actions.getActionIds(true, true);
  }

  /**
   * The buttons of the default toolbar, in toolbar order.
   */
  @NotNull
  public Collection getDefaultItems() {
    // Separators are skipped, so the list holds buttons only. The default toolbar has 16 buttons
    // and 5 separators, so the list has 16 ids. The list is new on each call.
    final List ids = new ArrayList();
    // A fresh structure is visited, so changes a caller made to an earlier createDefaultFlags
    // result do not show up here.
    createDefaultFlags().accept(new ToolBarItemVisitor() {
      public void visitSeparator(boolean stretching) {
      }

      public void visitButton(ActionId action) {
        ids.add(action);
      }
    });
    return ids;
  }

  /**
   * A fresh structure is returned on each call, so a caller may change it without affecting the
   * default for later callers.
   */
  @NotNull
  public ToolbarStructure createDefaultFlags() {
    // Every button here names an action that the menu bar gave a toolbar item. Each id must be
    // registered before this runs.
    ToolbarStructure defaultToolbar = new ToolbarStructure();
    defaultToolbar.addButton(Strings.PULL);
    defaultToolbar.addButton(Strings.SYNCHRONIZE);
    defaultToolbar.addButton(Strings.PUSH);
    // The boolean reaches visitSeparator as its stretching flag. getDefaultItems ignores it.
    defaultToolbar.addSeparator(false);
    defaultToolbar.addButton(Strings.MERGE);
    defaultToolbar.addButton(Strings.COMMIT);
    defaultToolbar.addSeparator(true);
    defaultToolbar.addButton(Strings.STAGE);
    defaultToolbar.addButton(Strings.INDEX_EDITOR);
    defaultToolbar.addButton(Strings.UNSTAGE);
    defaultToolbar.addSeparator(false);
    defaultToolbar.addButton(Strings.RESOLVE);
    defaultToolbar.addButton(Strings.REMOVE);
    defaultToolbar.addButton(Strings.DISCARD);
    defaultToolbar.addButton(Strings.DELETE);
    defaultToolbar.addSeparator(true);
    defaultToolbar.addButton(Strings.LOG);
    defaultToolbar.addButton(Strings.BLAME);
    defaultToolbar.addSeparator(true);
    defaultToolbar.addButton(Strings.MAIN_PERSPECTIVE);
    defaultToolbar.addButton(Strings.REVIEW_PERSPECTIVE);
    return defaultToolbar;
  }

  /**
   * menuId is passed to the custom item factory, which lets custom entries such as "windows" or
   * "reorder" be resolved in the menu's context.
   */
  void attachMenu(String menuId, MenuStructure struct, MenuKey handler, Menu container) {
    // A new CustomItemRegistry is made on each call, so custom items are resolved again every time
    // a menu is attached.
    struct.buildMenu(handler, new CustomItemRegistry(this, menuId), false, new MenuTarget(this, container));
  }

  /**
   * This is the toolbar order. The View menu lists ignored files before staged files, but here
   * staged files come before ignored files.
   */
  private ToolbarStructure createViewFlags() {
    ToolbarStructure flags = new ToolbarStructure();
    flags.addButton(Strings.SHOW_FILES_FROM_SUBDIRECTORIES);
    flags.addSeparator(false);
    flags.addButton(Strings.SHOW_UNCHANGED_FILES);
    flags.addButton(Strings.SHOW_UNVERSIONED_FILES);
    flags.addButton(Strings.SHOW_STAGED_FILES);
    flags.addButton(Strings.SHOW_IGNORED_FILES);
    return flags;
  }

  /**
   * TOOLBAR_EDIT_ACTION is passed to EditActionRegistrar while the Edit menu is built. That
   * happens before this field is initialized.
   */
  private ToolbarStructure createToolbarFlags() {
    ToolbarStructure previewToolbar = new ToolbarStructure();
    previewToolbar.addButton(Strings.TOOLBAR_ACTION);
    previewToolbar.addSeparator(false);
    previewToolbar.addButton(Strings.TOOLBAR_EDIT_ACTION);
    return previewToolbar;
  }

  /**
   * All three ids come from the menu built in createPreviewMenu, which gives them images rather
   * than toolbar items.
   */
  private ToolbarStructure createNavigationFlags() {
    ToolbarStructure navigationToolbar = new ToolbarStructure();
    navigationToolbar.addButton(Strings.RELOAD_PREVIEW);
    navigationToolbar.addSeparator(false);
    navigationToolbar.addButton(Strings.PREVIOUS_CHANGE);
    navigationToolbar.addButton(Strings.NEXT_CHANGE);
    return navigationToolbar;
  }

  /**
   * Menus are added in menu bar order. removeEmpty then drops top-level menus that ended up with
   * nothing in them.
   */
  private MenuBarStructure createRootMenu() {
    // Removing an add here also removes every id that menu registers. Any toolbar or context menu
    // naming those ids is then left with nothing registered for them.
    MenuBarStructure m = new MenuBarStructure();
    m.add(createWindowMenu());
    m.add(createCopyMenu());
    m.add(createShowMenu());
    m.add(createRepositoryMenu());
    m.add(createCommitMenu());
    m.add(createUpdateMenu());
    m.add(createCompareMenu());
    m.add(createPreviewMenu());
    m.add(createWindowsMenu());
    m.add(createHelpMenu());
    m.add(createDebugMenu());
    // This runs last, so it sees every menu in its final state.
    m.removeEmpty();
    return m;
  }

  /**
   * The accelerator modifiers are SWT bit flags. Because each flag is a single distinct bit, "+"
   * and "|" give the same mask here, so PRIMARY + SWT.SHIFT adds Shift just as PRIMARY | SWT.SHIFT
   * would.
   */
  private MenuStructure createWindowMenu() {
    MenuStructure m = new MenuStructure(MenuStrings.getProject());
    addItem(m, Strings.NEW_WINDOW, "New Window", "Open a new project window.").setAccelerator(78, KeyModifiers.PRIMARY);
    m.addSeparator();
    // MANAGE_PROJECTS, CLONE and OPEN_REPOSITORY all use key 79 and differ only in modifiers.
    // Changing one modifier can make two of them collide.
    addItem(m, Strings.MANAGE_PROJECTS, DialogStrings.appendEllipsis(ProjectActionLabels.openOrManageProjectsLabel()), "Open, Rename, delete or group projects.").setAccelerator(79, KeyModifiers.PRIMARY);
    // This is the only entry bound through a prepared key stroke instead of a key and modifier
    // pair.
    addItem(m, Strings.CLOSE_PROJECT, "Close", "Close the current project.").setKeyStroke(MenuExtras.CLOSE_KEY);
    m.addSeparator();
    addItem(m, Strings.CLONE, CloneStrings.getLocalizedLabel(), CloneStrings.getDescription()).setAccelerator(79, KeyModifiers.PRIMARY | SWT.ALT);
    addItem(m, Strings.OPEN_REPOSITORY, OpenRepositoryStrings.getTitle(), OpenRepositoryStrings.getDescription()).setAccelerator(79, KeyModifiers.PRIMARY + SWT.SHIFT);
    // SWT.CR is the carriage-return key, so this binding is Alt with Enter and has no PRIMARY.
    addItem(m, Strings.REPOSITORY_SETTINGS, DialogStrings.appendEllipsis("Repository Settings"), "Configure repository-specific settings.").setAccelerator(SWT.CR, SWT.ALT);
    addItem(m, Strings.REMOVE_REPOSITORY, RemoveRepoStrings.getRemoveTitle(), RemoveRepoStrings.getRemoveDescription());
    // On Mac, Exit is left out of this menu, and the id is also listed in getDisabledCommandIds.
    if (!Platform.isMac()) {
      m.addSeparator();
      // Key 88 with Alt alone, and no PRIMARY. The binding exists only where Exit is registered.
      addItem(m, Strings.EXIT, MenuStrings.getExit(), MenuStrings.getExitDescription()).setAccelerator(88, SWT.ALT);
    }

    return m;
  }

  private MenuStructure createCopyMenu() {
    MenuStructure m = new MenuStructure(MenuStrings.getEdit());
    // SETTINGS is registered here, and createFileMenu lists it again by id only.
    addItem(m, Strings.SETTINGS, SettingsLabels.getTitle(), SettingsLabels.getWindowName());
    addItem(m, Strings.FILTER_FILES, "Filter Files", "Filter the displayed files by the specified file pattern.").setAccelerator(70, KeyModifiers.PRIMARY);
    m.addSeparator();
    addItem(m, Strings.ACTION_BUILDER, ActionBuilderLabels.getTitle(), ActionBuilderLabels.getDescription()).setAccelerator(65, KeyModifiers.PRIMARY + SWT.SHIFT);
    addItem(m, Strings.RAW_ACTION_BUILDER, ActionBuilderLabels.getRawTitle(), ActionBuilderLabels.getRawDescription());
    m.addSeparator();
    addItem(m, Strings.COPY_PATH, "Copy Path", "Copy the absolute path of the selected item to the clipboard.")
        .setAccelerators(67, SWT.COMMAND | SWT.CTRL, SWT.INSERT, SWT.ALT);
    // RelativePathShortcut gets the builder returned by addItem. At that point the id is already
    // registered and placed in the menu.
    RelativePathShortcut.register(addItem(m, Strings.COPY_RELATIVE_PATH, "Copy Relative Path", "Copy the path relative to the repository root of the selected item to the clipboard."));
    addItem(m, Strings.COPY_NAME, "Copy Name", "Copy the name of the selected item to the clipboard.");
    addItem(m, Strings.COPY_MESSAGE, "Copy Message", "Copy the commit message of the selected pushable commit.");
    addItem(m, Strings.COPY_ID, "Copy ID", "Copy the commit ID of the selected pushable commit.");
    m.addSeparator();
    // The edit-action entries are added by a helper between these separators, using the shared
    // registry, so they are registered along with the rest of the menu.
    EditActionRegistrar.register(Strings.TOOLBAR_EDIT_ACTION, this.actions, m);
    m.addSeparator();
    addItem(m, Strings.CUSTOMIZE, DialogStrings.appendEllipsis("Customize"), "Customize the accelerators.");
    // Preferences is registered only off Mac, matching its entry in the disabled set.
    if (!Platform.isMac()) {
      // Key 44 with PRIMARY. This binding exists only where Preferences is registered.
      addItem(m, Strings.PREFERENCES, PreferencesStrings.getLabel(), PreferencesStrings.getDescription()).setAccelerator(44, KeyModifiers.PRIMARY);
    }

    return m;
  }

  private MenuStructure createShowMenu() {
    MenuStructure m = new MenuStructure(MenuStrings.getView());
    addItem(m, Strings.TABLE_COLUMNS, DialogStrings.appendEllipsis("Table Columns"), "Configure the shown table columns.");
    // The accelerator passes 0 as the modifier mask, so the key works without any modifier.
    addItem(m, Strings.REFRESH, "Refresh", "Refresh local state.").setAccelerator(SWT.F5, 0).setToolbarItem(ToolbarIcons.getRefreshIcon(), "Refresh");
    addItem(m, Strings.SHOW_TOOLBAR, "Show Toolbar", "If selected, the toolbar is shown.");
    m.addSeparator();
    // The four SHOW_* file filters use keys 48 to 52 with PRIMARY only. The Window menu's
    // tool-window selectors reuse 49 to 55 with PRIMARY plus Shift, so the Shift bit is what keeps
    // them apart.
    addItem(m, Strings.SHOW_FILES_FROM_SUBDIRECTORIES, "Files from Subdirectories", "If selected, files from subdirectories are shown.").setAccelerator(48, KeyModifiers.PRIMARY).setToolbarItem(ToolbarIcons.getSubdirectoriesIcon(), "Files from Subdirectories");
    m.addSeparator();
    addItem(m, Strings.SHOW_UNCHANGED_FILES, "Show Unchanged Files", "If selected, unchanged files will be shown.").setAccelerator(49, KeyModifiers.PRIMARY).setToolbarItem(ToolbarIcons.getUnchangedFilesIcon(), "Show Unchanged Files");
    addItem(m, Strings.SHOW_UNVERSIONED_FILES, "Show Unversioned Files", "If selected, not yet version controlled files will be shown.").setAccelerator(50, KeyModifiers.PRIMARY).setToolbarItem(ToolbarIcons.getUnversionedFilesIcon(), "Show Unversioned Files");
    addItem(m, Strings.SHOW_IGNORED_FILES, "Show Ignored Files", "If selected, not yet version controlled files which match the defined ignore pattern (.gitignore) will be shown.")
        .setAccelerator(51, KeyModifiers.PRIMARY)
        .setToolbarItem(ToolbarIcons.getIgnoredFilesIcon(), "Show Ignored Files");
    addItem(m, Strings.SHOW_STAGED_FILES, "Show Staged Files", "If selected, files with staged (Index) changes and without working tree changes will be shown.")
        .setAccelerator(52, KeyModifiers.PRIMARY)
        .setToolbarItem(ToolbarIcons.getStagedFilesIcon(), "Show Staged Files");
    return m;
  }

  private MenuStructure createRepositoryMenu() {
    MenuStructure m = new MenuStructure(MenuStrings.getRemote());
    // PULL, SYNCHRONIZE and PUSH are the first three default toolbar buttons, so they need the
    // toolbar items set here.
    addItem(m, Strings.PULL, PullStrings.getLabel(), PullStrings.getDescription())
        .setAccelerator(80, KeyModifiers.PRIMARY)
        .setToolbarItem(ToolbarIcons.getPullIcon(), PullStrings.getToolbarLabel());
    addItem(m, Strings.SYNCHRONIZE, SynchronizeStrings.getLabel(), SynchronizeStrings.getDescription())
        .setAccelerator(89, KeyModifiers.PRIMARY)
        .setToolbarItem(ToolbarIcons.getSynchronizeIcon(), SynchronizeStrings.getToolbarLabel());
    addItem(m, Strings.PUSH, PushStrings.getPushLabel(), PushStrings.getPushDescription()).setAccelerator(85, KeyModifiers.PRIMARY).setToolbarItem(ToolbarIcons.getPushIcon(), PushStrings.getPushToolbarLabel());
    // PUSH, PUSH_TO and PUSH_ADVANCED share key 85 and differ only by no extra modifier, Shift or
    // Alt.
    addItem(m, Strings.PUSH_TO, PushStrings.getPushToLabel(), PushStrings.getPushToDescription()).setAccelerator(85, KeyModifiers.PRIMARY | SWT.SHIFT).setToolbarItem(ToolbarIcons.getPushIcon(), PushStrings.getPushToToolbarLabel());
    addItem(m, Strings.PUSH_ADVANCED, PushStrings.getPushAdvancedLabel(), PushStrings.getPushAdvancedDescription()).setAccelerator(85, KeyModifiers.PRIMARY | SWT.ALT);
    m.addSeparator();
    addItem(m, Strings.REMOTE_PROPERTIES, RemoteStrings.getPropertiesLabel(), RemoteStrings.getPropertiesDescription());
    addItem(m, Strings.FETCH_REMOTES, RemoteStrings.getFetchLabel(), RemoteStrings.getFetchDescription());
    addItem(m, Strings.ADD_REMOTE, RemoteStrings.getAddLabel(), RemoteStrings.getAddDescription());
    addItem(m, Strings.PRUNE_REMOTES, RemoteStrings.getPruneLabel(), RemoteStrings.getPruneDescription());
    addItem(m, Strings.RENAME_REMOTE, DialogStrings.appendEllipsis(Titles.renameTitle()), "Rename the selected remote.");
    addItem(m, Strings.DELETE_REMOTE, RemoteStrings.getRemoveLabel(), RemoteStrings.getRemoveDescription());
    m.addSeparator();
    // The submodule menu is nested at the end of this menu rather than added to the menu bar.
    m.addSubMenu(createHistoryMenu());
    return m;
  }

  private MenuStructure createCommitMenu() {
    MenuStructure m = new MenuStructure(MenuStrings.getLocal());
    // STAGE, UNSTAGE and INDEX_EDITOR share key 84 and are told apart only by the extra Shift or
    // Alt bit.
    addItem(m, Strings.STAGE, StageStrings.getLabel(), StageStrings.getDescription())
        .setAccelerator(84, KeyModifiers.PRIMARY)
        .setToolbarItem(ToolbarIcons.getStageIcon(), StageStrings.getToolbarLabel());
    addItem(m, Strings.UNSTAGE, UnstageStrings.getLabel(), UnstageStrings.getDescription())
        .setAccelerator(84, KeyModifiers.PRIMARY | SWT.SHIFT)
        .setToolbarItem(ToolbarIcons.getUnstageIcon(), UnstageStrings.getToolbarLabel());
    addItem(m, Strings.INDEX_EDITOR, "Index Editor", "Edit the Index state of the selected file, e.g. to decide which lines should be staged.")
        .setAccelerator(84, KeyModifiers.PRIMARY | SWT.ALT)
        .setToolbarItem(ToolbarIcons.getIndexEditorIcon(), "Index Editor");
    // RESOLVE gets a toolbar item but no key binding, and the default toolbar shows it.
    addItem(m, Strings.RESOLVE, ResolveStrings.getLabel(), ResolveStrings.getDescription())
        .setToolbarItem(ToolbarIcons.getResolveIcon(), ResolveStrings.getToolbarLabel());
    addItem(m, Strings.IGNORE, IgnoreStrings.getLabel(), IgnoreStrings.getDescription())
        .setAccelerator(73, KeyModifiers.PRIMARY)
        .setToolbarItem(ToolbarIcons.getIgnoreIcon(), IgnoreStrings.getToolbarLabel());
    // MARK_RESOLVED uses key 86 with Shift. CONFLICT_SOLVER in the query menu uses the same key
    // without Shift.
    addItem(m, Strings.MARK_RESOLVED, MarkResolvedStrings.getLabel(), MarkResolvedStrings.getDescription()).setAccelerator(86, KeyModifiers.PRIMARY | SWT.SHIFT);
    m.addSeparator();
    // COMMIT and UNDO_LAST_COMMIT share key 75 and are split by Shift.
    addItem(m, Strings.COMMIT, CommitStrings.getLocalizedCommitLabel(), CommitStrings.getCommitDescription())
        .setAccelerator(75, KeyModifiers.PRIMARY)
        .setToolbarItem(ToolbarIcons.getCommitIcon(), CommitStrings.getPlainCommitLabel());
    addItem(m, Strings.UNDO_LAST_COMMIT, UndoCommitStrings.getLabel(), UndoCommitStrings.getDescription()).setAccelerator(75, KeyModifiers.PRIMARY | SWT.SHIFT);
    // F2 alone edits the last commit message, and F2 with Shift edits the selected one. The 0 mask
    // means no modifier.
    addItem(m, Strings.EDIT_LAST_COMMIT_MESSAGE, LastCommitMessageStrings.getLabel(), LastCommitMessageStrings.getDescription()).setAccelerator(SWT.F2, 0);
    addItem(m, Strings.EDIT_COMMIT_MESSAGE, DialogStrings.appendEllipsis("Edit Commit Message"), "Edit the commit message of the selected pushable commit.").setAccelerator(SWT.F2, SWT.SHIFT);
    m.addSeparator();
    addItem(m, Strings.DISCARD, DiscardStrings.getLabel(), DiscardStrings.getDescription())
        .setAccelerator(90, KeyModifiers.PRIMARY)
        .setToolbarItem(ToolbarIcons.getDiscardIcon(), DiscardStrings.getToolbarLabel());
    addItem(m, Strings.REMOVE, RemoveStrings.getLabel(), RemoveStrings.getDescription()).setAccelerator(45, KeyModifiers.PRIMARY).setToolbarItem(ToolbarIcons.getRemoveIcon(), RemoveStrings.getToolbarLabel());
    // DELETE binds a bare F8, with 0 as the mask.
    addItem(m, Strings.DELETE, DeleteStrings.getLabel(), DeleteStrings.getDescription())
        .setAccelerator(SWT.F8, 0)
        .setToolbarItem(ToolbarIcons.getDeleteIcon(), DeleteStrings.getToolbarLabel());
    m.addSeparator();
    addItem(m, Strings.RESET, ResetStrings.getLocalizedLabel(), ResetStrings.getDescription())
        .setAccelerator(82, KeyModifiers.PRIMARY)
        .setToolbarItem(ToolbarIcons.getResetIcon(), ResetStrings.getTitle());
    // The reset of the selected repository to a commit picked in its log, where no pending commit
    // is selected.
    addItem(m, Strings.RESET_TO, DialogStrings.appendEllipsis("Reset To"), "Reset the current branch of the selected repository to a commit.");
    m.addSeparator();
    addItem(m, Strings.JOIN_COMMITS, DialogStrings.appendEllipsis("Join Commits"), "Join the selected commits to one.").setAccelerator(74, KeyModifiers.PRIMARY);
    m.addSeparator();
    // SAVE_STASH and APPLY_STASH share key 83 and are split by Shift. DROP_STASH gets no key
    // binding.
    addItem(m, Strings.SAVE_STASH, StashStrings.getSaveLabel(), StashStrings.getSaveDescription())
        .setAccelerator(83, KeyModifiers.PRIMARY)
        .setToolbarItem(ToolbarIcons.getSaveStashIcon(), StashStrings.getSaveToolbarLabel());
    addItem(m, Strings.APPLY_STASH, StashStrings.getApplyLabel(), StashStrings.getApplyDescription())
        .setAccelerator(83, KeyModifiers.PRIMARY | SWT.SHIFT)
        .setToolbarItem(ToolbarIcons.getApplyStashIcon(), StashStrings.getApplyToolbarLabel());
    addItem(m, Strings.DROP_STASH, StashStrings.getDropLabel(), StashStrings.getDropDescription())
        .setToolbarItem(ToolbarIcons.getDropStashIcon(), StashStrings.getDropToolbarLabel());
    m.addSeparator();
    addItem(m, Strings.CLEAN_UP, CleanUpStrings.getLocalizedLabel(), CleanUpStrings.getDescription());
    return m;
  }

  /**
   * MERGE, CHERRY_PICK and REVERT pass 0, 0 as the first accelerator pair, so their binding is
   * given only by the second pair, on key 77 with different modifier masks.
   */
  private MenuStructure createUpdateMenu() {
    MenuStructure m = new MenuStructure(MenuStrings.getBranch());
    addItem(m, Strings.CHECK_OUT, DialogStrings.appendEllipsis("Check Out/Update"), CheckoutStrings.getDescription())
        .setAccelerator(71, KeyModifiers.PRIMARY)
        .setToolbarItem(ToolbarIcons.getCheckoutIcon(), CheckoutStrings.getToolbarLabel());
    m.addSeparator();
    addItem(m, Strings.MERGE, MergeStrings.getLabel(), MergeStrings.getDescription())
        .setAccelerators(0, 0, 77, SWT.CTRL)
        .setToolbarItem(ToolbarIcons.getMergeIcon(), MergeStrings.getToolbarLabel());
    addItem(m, Strings.CHERRY_PICK, CherryPickStrings.getLabel(), CherryPickStrings.getDescription())
        .setAccelerators(0, 0, 77, SWT.CTRL | SWT.SHIFT)
        .setToolbarItem(ToolbarIcons.getCherryPickIcon(), CherryPickStrings.getToolbarLabel());
    addItem(m, Strings.REVERT, RevertStrings.getLabel(), RevertStrings.getDescription())
        .setAccelerators(0, 0, 77, SWT.CTRL | SWT.ALT)
        .setToolbarItem(ToolbarIcons.getRevertIcon(), RevertStrings.getToolbarLabel());
    // REBASE_HEAD_TO and REBASE_TO_HEAD share key 68 and the rebase icon, and are split by Shift.
    addItem(m, Strings.REBASE_HEAD_TO, RebaseStrings.getRebaseHeadToLabel(), RebaseStrings.getRebaseHeadToDescription())
        .setAccelerator(68, KeyModifiers.PRIMARY)
        .setToolbarItem(ToolbarIcons.getRebaseIcon(), RebaseStrings.getRebaseHeadToToolbarLabel());
    addItem(m, Strings.REBASE_TO_HEAD, RebaseStrings.getRebaseToHeadLabel(), RebaseStrings.getRebaseToHeadDescription())
        .setAccelerator(68, KeyModifiers.PRIMARY | SWT.SHIFT)
        .setToolbarItem(ToolbarIcons.getRebaseIcon(), RebaseStrings.getRebaseToHeadToolbarLabel());
    m.addSeparator();
    // F7 alone adds a branch, and F7 with Shift adds a tag.
    addItem(m, Strings.ADD_BRANCH, BranchStrings.addBranchAction(), BranchStrings.addBranchTooltip())
        .setAccelerator(SWT.F7, 0)
        .setToolbarItem(ToolbarIcons.getAddBranchIcon(), BranchStrings.branchTitle());
    addItem(m, Strings.ADD_TAG, BranchStrings.addTagAction(), BranchStrings.addTagTooltip())
        .setAccelerator(SWT.F7, SWT.SHIFT)
        .setToolbarItem(ToolbarIcons.getAddTagIcon(), BranchStrings.addTagName());
    addItem(m, Strings.RENAME_BRANCH, BranchStrings.renameAction(), BranchStrings.renameTooltip());
    // DELETE_REF is reused by the local branch, remote branch, tag and other ref context menus.
    // All of them take its label from here.
    addItem(m, Strings.DELETE_REF, BranchStrings.deleteAction(), BranchStrings.deleteTooltip());
    addItem(m, Strings.SET_TRACKED_BRANCH, BranchStrings.setTrackedBranchAction(), BranchStrings.resetTooltip());
    addItem(m, Strings.RESET_TRACKED_BRANCH, BranchStrings.resetTrackedBranchAction(), BranchStrings.resetTrackingTooltip());
    return m;
  }

  private MenuStructure createHistoryMenu() {
    // These ids are registered when createRepositoryMenu nests this menu. They exist once the menu
    // bar field is set, even though this menu is never added to the bar by itself.
    MenuStructure m = new MenuStructure(MenuStrings.getSubmodule());
    addItem(m, Strings.ADD_SUBMODULE, SubmoduleStrings.getAddLabel(), SubmoduleStrings.getAddDescription());
    addItem(m, Strings.UPDATE_SUBMODULE, SubmoduleStrings.getUpdateLabel(), SubmoduleStrings.getUpdateDescription());
    addItem(m, Strings.SUBMODULE_EVENTS, "Initialize Submodule", SubmoduleStrings.getInitDescription());
    addItem(m, Strings.REMOVE_SUBMODULE, SubmoduleStrings.getRemoveLabel(), SubmoduleStrings.getRemoveDescription());
    m.addSeparator();
    addItem(m, Strings.SYNCHRONIZE_SUBMODULE, SubmoduleStrings.getSynchronizeLabel(), SubmoduleStrings.getSynchronizeDescription());
    addItem(m, Strings.UNREGISTER_SUBMODULE, SubmoduleStrings.getUnregisterLabel(), SubmoduleStrings.getUnregisterDescription());
    return m;
  }

  private MenuStructure createCompareMenu() {
    MenuStructure m = new MenuStructure(MenuStrings.getQuery());
    addItem(m, Strings.OPEN, OpenStrings.getLabel(), OpenStrings.getDescription());
    // F4 alone compares, and F4 with Shift compares two files.
    addItem(m, Strings.COMPARE, FileCompareStrings.getLabel(), FileCompareStrings.getDescription())
        .setAccelerator(SWT.F4, 0)
        .setToolbarItem(ToolbarIcons.getCompareIcon(), FileCompareStrings.getToolbarLabel());
    addItem(m, Strings.COMPARE_TWO_FILES, "Compare Two Files", "Compare two files.").setAccelerator(SWT.F4, SWT.SHIFT);
    addItem(m, Strings.CONFLICT_SOLVER, ConflictSolverStrings.getLabel(), ConflictSolverStrings.getDescription()).setAccelerator(86, KeyModifiers.PRIMARY);
    addItem(m, Strings.SHOW_CHANGES, ShowChangesStrings.getLabel(), ShowChangesStrings.getDescription());
    addItem(m, Strings.OPEN_REVISION, DialogStrings.appendEllipsis("Open Revision"), "Open the log of the selected file or repository at its revision.");
    // LOG and BLAME share key 76 and are split by Shift. LOG is also listed by id in the File menu
    // and the branch context menus.
    addItem(m, Strings.LOG, LogStrings.getLabel(), LogStrings.getDescription())
        .setAccelerator(76, KeyModifiers.PRIMARY)
        .setToolbarItem(ToolbarIcons.getLogIcon(), LogStrings.getToolbarLabel());
    addItem(m, Strings.BLAME, BlameStrings.getLabel(), BlameStrings.getDescription())
        .setAccelerator(76, KeyModifiers.PRIMARY | SWT.SHIFT)
        .setToolbarItem(ToolbarIcons.getBlameIcon(), BlameStrings.getToolbarLabel());
    return m;
  }

  private MenuStructure createPreviewMenu() {
    MenuStructure m = new MenuStructure(MenuStrings.getGoTo());
    // Shift with F5 reloads the preview. F5 alone is REFRESH in the View menu.
    addItem(m, Strings.RELOAD_PREVIEW, "Reload", "Reload the previewed file contents.")
        .setAccelerator(SWT.F5, SWT.SHIFT)
        .setImage(ComparePreviewImages.getRefreshImage());
    m.addSeparator();
    // The compare-mode entries only carry a label and tooltip, with no accelerator or image.
    addItem(m, Strings.COMPARE_AUTOMATIC, "Automatic", "Depending on the file state, automatically show changes between HEAD (repository state), Index (staged state) and local file (working tree).");
    addItem(m, Strings.COMPARE_WORKING_TREE_WITH_HEAD, CompareMode.WORKING_TREE_HEAD.getLabel(), "Show changes between local file (working tree) and HEAD (repository state).");
    addItem(m, Strings.COMPARE_INDEX_WITH_HEAD, CompareMode.INDEX_HEAD.getLabel(), "Show changes between index (staged state) and HEAD (repository state).");
    addItem(m, Strings.COMPARE_WORKING_TREE_WITH_INDEX, CompareMode.WORKING_TREE_INDEX.getLabel(), "Show changes between local file (working tree) and Index (staged state).");
    m.addSeparator();
    // F6 with Shift goes to the previous change, and F6 alone goes to the next one.
    addItem(m, Strings.PREVIOUS_CHANGE, "Previous Change", "Go to previous change.")
        .setAccelerator(SWT.F6, SWT.SHIFT)
        .setImage(ComparePreviewImages.getPreviousImage());
    addItem(m, Strings.NEXT_CHANGE, "Next Change", "Go to next change.")
        .setAccelerator(SWT.F6, 0)
        .setImage(ComparePreviewImages.getNextImage());
    m.addSeparator();
    addItem(m, Strings.IGNORE_WHITESPACE, CompareStrings.ignoreWhitespaceTitle(), CompareStrings.ignoreWhitespaceTooltip());
    addItem(m, Strings.IGNORE_CASE, CompareStrings.ignoreCaseTitle(), CompareStrings.ignoreCaseTooltip());
    addItem(m, Strings.PREVIEW_SETTINGS, ComparePreviewSettingsLabels.getLocalizedTitle(), "Configure the view settings for the compare preview. The defaults can be changed in the preferences.");
    return m;
  }

  private MenuStructure createWindowsMenu() {
    MenuStructure m = new MenuStructure(MenuStrings.getWindow());
    // The helpers receive the shared registry so that the entries they add are registered along
    // with the rest of the menu bar.
    MenuExtras.addWindowItems(m, this.actions);
    MenuExtras.addViewItems(m, this.actions);
    m.addSeparator();
    // As with RelativePathShortcut, the id is registered and placed first, and the extra shortcut
    // is attached to the returned builder.
    SecondaryAction.registerShortcut(addItem(m, Strings.MAXIMIZE_RESTORE, "Maximize/Restore", "Maximize or restore the current tool window."));
    PrimaryAction.registerShortcut(addItem(m, Strings.HIDE_TOOL_WINDOW, "Hide Tool Window", "Hide the currently focused tool window."));
    m.addSeparator();
    // Keys 49 to 55 with PRIMARY and Shift select the seven tool windows in the listed order. For
    // example, SELECT_BRANCHES is 55.
    addItem(m, Strings.SELECT_DIRECTORIES, "Directories", "Select the 'Directories' tool window.").setAccelerator(49, KeyModifiers.PRIMARY | SWT.SHIFT);
    addItem(m, Strings.SELECT_FILES, "Files", "Select the 'Files' tool window.").setAccelerator(50, KeyModifiers.PRIMARY | SWT.SHIFT);
    addItem(m, Strings.SELECT_OUTPUT, "Output", "Select the 'Output' tool window.").setAccelerator(51, KeyModifiers.PRIMARY | SWT.SHIFT);
    addItem(m, Strings.SELECT_CHANGES, "Changes", "Select the 'Changes' tool window.").setAccelerator(52, KeyModifiers.PRIMARY | SWT.SHIFT);
    addItem(m, Strings.SELECT_PUSHABLE_COMMITS, "Pushable Commits", "Select the 'Pushable Commits' tool window.").setAccelerator(53, KeyModifiers.PRIMARY | SWT.SHIFT);
    addItem(m, Strings.SELECT_COMMIT_MESSAGE, "Commit Message", "Select the 'Commit Message' tool window.").setAccelerator(54, KeyModifiers.PRIMARY | SWT.SHIFT);
    addItem(m, Strings.SELECT_BRANCHES, "Branches", "Select the 'Branches' tool window.").setAccelerator(55, KeyModifiers.PRIMARY | SWT.SHIFT);
    m.addSeparator();
    // The two perspective items each pass two key and modifier pairs to setAccelerators. They use
    // 49 and 50, the same keys as other items here but with different masks.
    addItem(m, Strings.MAIN_PERSPECTIVE, "Main Perspective", "Switch to the Main perspective.")
        .setAccelerators(49, SWT.COMMAND | SWT.ALT, 49, SWT.CTRL | SWT.ALT)
        .setToolbarItem(ToolbarIcons.getMainPerspectiveIcon(), "Main");
    addItem(m, Strings.REVIEW_PERSPECTIVE, "Review Perspective", "Switch to the Review perspective.")
        .setAccelerators(50, SWT.COMMAND | SWT.ALT, 50, SWT.CTRL | SWT.ALT)
        .setToolbarItem(ToolbarIcons.getReviewPerspectiveIcon(), "Review");
    m.addSeparator();
    // The "windows" custom item is filled in when the menu is attached, through the item factory
    // built with the menu id.
    m.addCustomItem("windows");
    return m;
  }

  private MenuStructure createHelpMenu() {
    MenuStructure m = new MenuStructure(MenuStrings.getHelp());
    // The documentation entry exists only on Mac, while About is registered only elsewhere.
    if (Platform.isMac()) {
      addItem(m, Strings.DOCUMENTATION, "NorteRex/Hg Documentation", "Open the NorteRex/Hg pdf documentation.");
    }

    addItem(m, Strings.ONLINE_HELP, HelpStrings.getLabel(), HelpStrings.getDescription());
    addItem(m, Strings.MAILING_LIST, DialogStrings.appendEllipsis("Mailing List"), "Open a webpage where you can subscribe to the NorteRex/Hg mailing list.");
    addItem(m, Strings.REGISTER, RegisterMessages.getRegisterButtonText(), RegisterMessages.getEnterDataMessage());
    m.addSeparator();
    addItem(m, Strings.CHECK_FOR_UPDATES, UpdateMessages.getMenuLabel(), UpdateMessages.getSiteMessage());
    if (!Platform.isMac()) {
      addItem(m, Strings.ABOUT, AboutStrings.getLabel(), AboutStrings.getDescription());
    }

    return m;
  }

  /**
   * Both debug ids are in getDisabledCommandIds.
   */
  private MenuStructure createDebugMenu() {
    MenuStructure m = new MenuStructure("Debug");
    addItem(m, Strings.LOG_OPEN_REPOSITORIES, "Log Open Repositories", "Log Open Repositories");
    addItem(m, Strings.LOG_FILE_MONITOR_EVENTS, "Log File Monitor Events", "Log File Monitor Events");
    return m;
  }

  /**
   * Registers the id with its label and tooltip, then places it in the menu, and returns the
   * builder so callers can chain accelerator and toolbar settings. Other menus and toolbars refer
   * to the id afterwards, so every referenced id must pass through here once while the menu bar is
   * built.
   */
  private ActionBuilder addItem(MenuStructure menu, ActionId actionId, String label, String tooltip) {
    ActionBuilder b = this.actions.register(actionId, label, tooltip);
    // The menu holds only the id. The label, tooltip and keys stay with the registration.
    menu.addAction(actionId);
    return b;
  }

}
