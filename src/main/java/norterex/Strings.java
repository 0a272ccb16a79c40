package norterex;

/**
 * Ids of the menu, toolbar and context menu actions; their labels, tooltips and accelerators come
 * from the registrations made under these ids, and saved accelerators and toolbars refer to them.
 */
public final class Strings {
   /**
    * The id strings are kept in saved accelerators and toolbars, so changing one leaves those
    * saved entries pointing at an id no longer defined here. Several constants below share an id,
    * and then they share one label, tooltip and accelerator.
    */
   public static final ActionId ABOUT = ActionId.of("about");
   public static final ActionId ACTION_BUILDER = ActionId.of("action-builder");
   public static final ActionId ADD_BRANCH = ActionId.of("add-branch");
   public static final ActionId ADD_REMOTE = ActionId.of("add-remote");
   public static final ActionId ADD_REMOVE = ActionId.of("add-remove");
   public static final ActionId ADD_SUBMODULE = ActionId.of("add-submodule");
   public static final ActionId ADD_TAG = ActionId.of("add-tag");
   public static final ActionId APPLY_STASH = ActionId.of("apply-stash");
   public static final ActionId BLAME = ActionId.of("blame");
   public static final ActionId BRANCHES_PANEL = ActionId.of("branches-panel");
   public static final ActionId CHANGES_PANEL = ActionId.of("changes-panel");
   public static final ActionId CHANGE_REFRESH = ActionId.of("change-refresh");
   public static final ActionId CHECKOUT_COMMIT = ActionId.of("checkout-commit");
   public static final ActionId CHECK_FOR_UPDATES = ActionId.of("check-for-updates");
   /**
    * Same object as CHECKOUT_COMMIT, so relabeling one relabels both menu entries.
    */
   public static final ActionId CHECK_OUT = CHECKOUT_COMMIT; // the Check Out item of the branch menus
   public static final ActionId CHERRY_PICK = ActionId.of("cherry-pick");
   public static final ActionId CLEAN_UP = ActionId.of("clean-up");
   public static final ActionId CLONE = ActionId.of("clone");
   public static final ActionId CLONE_TITLE = ActionId.of("clone-title");
   public static final ActionId CLOSE_PROJECT = ActionId.of("close-project");
   public static final ActionId COMBINED_COMPARE = ActionId.of("combined-compare");
   public static final ActionId COMMIT = ActionId.of("commit");
   public static final ActionId COMPARE = ActionId.of("compare");
   public static final ActionId COMPARE_AUTOMATIC = ActionId.of("compare-automatic");
   public static final ActionId COMPARE_FIRST = ActionId.of("compare-first");
   public static final ActionId COMPARE_INDEX_WITH_HEAD = ActionId.of("compare-index-with-head");
   public static final ActionId COMPARE_SECOND = ActionId.of("compare-second");
   public static final ActionId COMPARE_THIRD = ActionId.of("compare-third");
   public static final ActionId COMPARE_TWO_FILES = ActionId.of("compare-two-files");
   public static final ActionId COMPARE_WORKING_TREE_WITH_HEAD = ActionId.of("compare-working-tree-with-head");
   public static final ActionId COMPARE_WORKING_TREE_WITH_INDEX = ActionId.of("compare-working-tree-with-index");
   public static final ActionId CONFLICT_SOLVER = ActionId.of("conflict-solver");
   public static final ActionId CONTEXT_COMPARE = ActionId.of("context-compare");
   public static final ActionId CONTEXT_HISTORY = ActionId.of("context-history");
   /**
    * Same id string as MERGE, so both items show what is registered under "merge".
    */
   public static final ActionId CONTEXT_MERGE = ActionId.of("merge"); // the Merge item: the Hg window merges the branch's other head
   public static final ActionId CONTEXT_TREE = ActionId.of("context-tree");
   public static final ActionId COPY_ID = ActionId.of("copy-id");
   public static final ActionId COPY_MESSAGE = ActionId.of("copy-message");
   public static final ActionId COPY_NAME = ActionId.of("copy-name");
   public static final ActionId COPY_PATH = ActionId.of("copy-path");
   public static final ActionId COPY_PATHS = ActionId.of("copy-paths");
   public static final ActionId COPY_REF = ActionId.of("copy-ref");
   public static final ActionId COPY_RELATIVE_PATH = ActionId.of("copy-relative-path");
   public static final ActionId CUSTOM = ActionId.of("custom");
   public static final ActionId CUSTOMIZE = ActionId.of("customize");
   public static final ActionId DEBUG_ACTIONS = ActionId.of("debug-actions");
   public static final ActionId DEBUG_MENU = ActionId.of("debug-menu");
   public static final ActionId DEFAULT_LAYOUT = ActionId.of("default-layout");
   public static final ActionId DEFAULT_PANEL = ActionId.of("default-panel");
   public static final ActionId DELETE = ActionId.of("delete");
   /**
    * Taken from ActionIds, so both classes name one id; it is changed there, not here.
    */
   public static final ActionId DELETE_REF = ActionIds.DELETE_REF;
   /**
    * Same object as DELETE_REF, hence one label for both entries.
    */
   public static final ActionId DELETE_REFS = DELETE_REF; // the Delete item of the branch menus
   public static final ActionId DELETE_REMOTE = ActionId.of("delete-remote");
   public static final ActionId DIRECTORIES_PANEL = ActionId.of("directories-panel");
   public static final ActionId DISCARD = ActionId.of("discard");
   public static final ActionId DOCUMENTATION = ActionId.of("documentation");
   public static final ActionId DROP_STASH = ActionId.of("drop-stash");
   public static final ActionId EDIT_COMMIT_MESSAGE = ActionId.of("edit-commit-message");
   public static final ActionId EDIT_LAST_COMMIT_MESSAGE = ActionId.of("edit-last-commit-message");
   /**
    * Same id string as REMOTE_PROPERTIES, so the Properties item and REMOTE_PROPERTIES share one
    * registration.
    */
   public static final ActionId EDIT_REMOTE = ActionId.of("remote-properties"); // the Properties item of the remote menus
   public static final ActionId EXIT = ActionId.of("exit");
   public static final ActionId EXPORT_STASH = ActionId.of("export-stash");
   /**
    * Same id string as FETCH_REMOTES; the single-remote Fetch item has no registration of its own.
    */
   public static final ActionId FETCH_REMOTE = ActionId.of("fetch-remotes"); // the Fetch item of the remote menus
   public static final ActionId FETCH_REMOTES = ActionId.of("fetch-remotes");
   public static final ActionId FILES_PANEL = ActionId.of("files-panel");
   public static final ActionId FILTER = ActionId.of("filter");
   public static final ActionId FILTER_FILES = ActionId.of("filter-files");
   public static final ActionId FLAG = ActionId.of("flag");
   /**
    * The FOCUS_* ids repeat the strings of SELECT_DIRECTORIES, SELECT_FILES and SELECT_OUTPUT, so
    * each pair shares one registration.
    */
   public static final ActionId FOCUS_DIRECTORIES = ActionId.of("select-directories");
   public static final ActionId FOCUS_FILES = ActionId.of("select-files");
   public static final ActionId FOCUS_OUTPUT = ActionId.of("select-output");
   public static final ActionId G = ActionId.of("g");
   public static final ActionId GARBAGE_COLLECT = ActionId.of("garbage-collect");
   public static final ActionId HIDE_TOOL_WINDOW = ActionId.of("hide-tool-window");
   public static final ActionId HISTORY = ActionId.of("history");
   public static final ActionId HISTORY_DETAILS = ActionId.of("history-details");
   public static final ActionId HISTORY_SERVICES = ActionId.of("history-services");
   public static final ActionId IGNORE = ActionId.of("ignore");
   public static final ActionId IGNORE_CASE = ActionId.of("ignore-case");
   public static final ActionId IGNORE_WHITESPACE = ActionId.of("ignore-whitespace");
   public static final ActionId INDEX_EDITOR = ActionId.of("index-editor");
   /**
    * Same object as EDIT_LAST_COMMIT_MESSAGE, so it has no label or accelerator of its own.
    */
   public static final ActionId IN_PROGRESS_STATE = EDIT_LAST_COMMIT_MESSAGE; // the Edit Last Commit Message item
   public static final ActionId JOIN = ActionId.of("join");
   /**
    * Same object as JOIN.
    */
   public static final ActionId JOIN_COMMITS = JOIN; // the Join Commits item of the Local menu
   public static final ActionId LAUNCH = ActionId.of("launch");
   public static final ActionId LAUNCHER = ActionId.of("launcher");
   public static final ActionId LAYOUT = ActionId.of("layout");
   public static final ActionId LOCAL_BRANCH_FILTER = ActionId.of("local-branch-filter");
   public static final ActionId LOCAL_PREFS = ActionId.of("local-prefs");
   public static final ActionId LOG = ActionId.of("log");
   public static final ActionId LOG_FILE_MONITOR_EVENTS = ActionId.of("log-file-monitor-events");
   public static final ActionId LOG_OPEN_REPOSITORIES = ActionId.of("log-open-repositories");
   public static final ActionId MAILING_LIST = ActionId.of("mailing-list");
   public static final ActionId MAIN_PANEL = ActionId.of("main-panel");
   /**
    * Same id string as PERSPECTIVE_MAIN; PERSPECTIVE_REVIEW and REVIEW_PERSPECTIVE likewise share
    * "review-perspective".
    */
   public static final ActionId MAIN_PERSPECTIVE = ActionId.of("main-perspective");
   public static final ActionId MANAGE_PROJECTS = ActionId.of("manage-projects");
   public static final ActionId MANUAL_LICENSE_ENTRY = ActionId.of("manual-license-entry");
   public static final ActionId MARK_RESOLVED = ActionId.of("mark-resolved");
   public static final ActionId MAXIMIZE_RESTORE = ActionId.of("maximize-restore");
   public static final ActionId MERGE = ActionId.of("merge");
   public static final ActionId MESSAGE_PANEL = ActionId.of("message-panel");
   public static final ActionId MODEL_REFRESH = ActionId.of("model-refresh");
   public static final ActionId MODEL_RESET = ActionId.of("model-reset");
   public static final ActionId MODEL_UPDATE = ActionId.of("model-update");
   public static final ActionId NEW_WINDOW = ActionId.of("new-window");
   public static final ActionId NEXT_CHANGE = ActionId.of("next-change");
   public static final ActionId ONLINE_HELP = ActionId.of("online-help");
   public static final ActionId OPEN = ActionId.of("open");
   public static final ActionId OPEN_CONFLICT = ActionId.of("open-conflict");
   public static final ActionId OPEN_IN_EXPLORER = ActionId.of("open-in-explorer");
   public static final ActionId OPEN_REPOSITORY = ActionId.of("open-repository");
   public static final ActionId OPEN_REVISION = ActionId.of("open-revision");
   public static final ActionId OUTPUT_PANEL = ActionId.of("output-panel");
   public static final ActionId PENDING_COMMITS_PANEL = ActionId.of("pending-commits-panel");
   public static final ActionId PERSISTENCE = ActionId.of("persistence");
   public static final ActionId PERSPECTIVE_MAIN = ActionId.of("main-perspective");
   public static final ActionId PERSPECTIVE_REVIEW = ActionId.of("review-perspective");
   public static final ActionId PREFERENCES = ActionId.of("preferences");
   public static final ActionId PREVIEW_SETTINGS = ActionId.of("preview-settings");
   public static final ActionId PREVIOUS_CHANGE = ActionId.of("previous-change");
   /**
    * Same id string as PRUNE_REMOTES.
    */
   public static final ActionId PRUNE = ActionId.of("prune-remotes"); // the Prune item of the remote menus
   public static final ActionId PRUNE_REMOTES = ActionId.of("prune-remotes");
   /**
    * Taken from ActionIds, like DELETE_REF, so it is changed there.
    */
   public static final ActionId PULL = ActionIds.PULL;
   public static final ActionId PUSH = ActionId.of("push");
   public static final ActionId PUSH_ADVANCED = ActionId.of("push-advanced");
   /**
    * Same id string as PUSH; PUSH_TO_REMOTE likewise repeats PUSH_TO.
    */
   public static final ActionId PUSH_TASK = ActionId.of("push"); // the Push item of the menus and tool bar
   public static final ActionId PUSH_TO = ActionId.of("push-to");
   public static final ActionId PUSH_TO_REMOTE = ActionId.of("push-to"); // the Push To item
   public static final ActionId PUSH_WITH_NOTIFICATION = ActionId.of("push-with-notification");
   public static final ActionId RAW_ACTION_BUILDER = ActionId.of("raw-action-builder");
   public static final ActionId REBASE_HEAD_TO = ActionId.of("rebase-head-to");
   public static final ActionId REBASE_TO_HEAD = ActionId.of("rebase-to-head");
   public static final ActionId REBASE_WITHOUT_OPTION = ActionId.of("rebase-without-option");
   public static final ActionId REBASE_WITH_OPTION = ActionId.of("rebase-with-option");
   public static final ActionId REFRESH = ActionId.of("refresh");
   public static final ActionId REF_ACTIONS = ActionId.of("ref-actions");
   public static final ActionId REF_FILTER_LIST = ActionId.of("ref-filter-list");
   public static final ActionId REGISTER = ActionId.of("register");
   public static final ActionId RELOAD_PREVIEW = ActionId.of("reload-preview");
   public static final ActionId RELOCATE_REPOSITORY = ActionId.of("relocate-repository");
   public static final ActionId REMOTE_PROPERTIES = ActionId.of("remote-properties");
   public static final ActionId REMOVE = ActionId.of("remove");
   public static final ActionId REMOVE_REMOTE = ActionId.of("remove-remote");
   public static final ActionId REMOVE_REPOSITORY = ActionId.of("remove-repository");
   public static final ActionId REMOVE_SUBMODULE = ActionId.of("remove-submodule");
   public static final ActionId RENAME_BRANCH = ActionId.of("rename-branch");
   public static final ActionId RENAME_REMOTE = ActionId.of("rename-remote");
   /**
    * Same object as EDIT_COMMIT_MESSAGE, so it carries that label, not one of its own.
    */
   public static final ActionId REORDER = EDIT_COMMIT_MESSAGE; // the Edit Commit Message item: rewords a pending commit
   public static final ActionId REPOSITORY_GRAPH = ActionId.of("repository-graph");
   /**
    * Same id string as LOG, so both share one registration.
    */
   public static final ActionId REPOSITORY_HISTORY = ActionId.of("log");
   public static final ActionId REPOSITORY_SETTINGS = ActionId.of("repository-settings");
   public static final ActionId RESET = ActionId.of("reset");
   public static final ActionId RESET_TO = ActionId.of("reset-to");
   public static final ActionId RESET_TRACKED_BRANCH = ActionId.of("reset-tracked-branch");
   /**
    * Same object as RESET_TRACKED_BRANCH.
    */
   public static final ActionId RESET_TRACKING = RESET_TRACKED_BRANCH; // the Reset Tracked Branch item
   public static final ActionId RESOLVE = ActionId.of("resolve");
   public static final ActionId RESOLVE_CONFLICT = ActionId.of("resolve-conflict");
   public static final ActionId RESTORE = ActionId.of("restore");
   public static final ActionId RESULT_DIALOG = ActionId.of("result-dialog");
   public static final ActionId REVERSE_MERGE = ActionId.of("reverse-merge");
   public static final ActionId REVERT = ActionId.of("revert");
   public static final ActionId REVIEW_PANEL = ActionId.of("review-panel");
   public static final ActionId REVIEW_PERSPECTIVE = ActionId.of("review-perspective");
   public static final ActionId SAVE_STASH = ActionId.of("save-stash");
   public static final ActionId SCHEDULE = ActionId.of("schedule");
   public static final ActionId SELECTION_OBSERVER = ActionId.of("selection-observer");
   public static final ActionId SELECT_BRANCHES = ActionId.of("select-branches");
   public static final ActionId SELECT_CHANGES = ActionId.of("select-changes");
   public static final ActionId SELECT_COMMIT_MESSAGE = ActionId.of("select-commit-message");
   public static final ActionId SELECT_DIRECTORIES = ActionId.of("select-directories");
   public static final ActionId SELECT_FILES = ActionId.of("select-files");
   public static final ActionId SELECT_OUTPUT = ActionId.of("select-output");
   /**
    * Same object as PENDING_COMMITS_PANEL, so the menu item shares that registration.
    */
   public static final ActionId SELECT_PUSHABLE_COMMITS = PENDING_COMMITS_PANEL; // Window > Pushable Commits
   public static final ActionId SERVICES = ActionId.of("services");
   public static final ActionId SETTINGS = ActionId.of("settings");
   public static final ActionId SET_TRACKED_BRANCH = ActionId.of("set-tracked-branch");
   public static final ActionId SHOW_BLAME = ActionId.of("show-blame");
   public static final ActionId SHOW_CHANGES = ActionId.of("show-changes");
   public static final ActionId SHOW_DIRECTORIES = ActionId.of("show-directories");
   public static final ActionId SHOW_FILES_FROM_SUBDIRECTORIES = ActionId.of("show-files-from-subdirectories");
   public static final ActionId SHOW_HISTORY = ActionId.of("show-history");
   public static final ActionId SHOW_IGNORED_FILES = ActionId.of("show-ignored-files");
   public static final ActionId SHOW_LOG = ActionId.of("show-log");
   public static final ActionId SHOW_OPTIONS = ActionId.of("show-options");
   public static final ActionId SHOW_STAGED_FILES = ActionId.of("show-staged-files");
   public static final ActionId SHOW_TOOLBAR = ActionId.of("show-toolbar");
   public static final ActionId SHOW_UNCHANGED_FILES = ActionId.of("show-unchanged-files");
   public static final ActionId SHOW_UNVERSIONED_FILES = ActionId.of("show-unversioned-files");
   public static final ActionId SKIP_PATCH = ActionId.of("skip-patch");
   public static final ActionId STAGE = ActionId.of("stage");
   public static final ActionId STATUS = ActionId.of("status");
   public static final ActionId STORE_PANEL = ActionId.of("store-panel");
   public static final ActionId SUBMODULE_CLONE = ActionId.of("submodule-clone");
   public static final ActionId SUBMODULE_EVENTS = ActionId.of("submodule-events");
   public static final ActionId SVN_CLONE = ActionId.of("svn-clone");
   public static final ActionId SYNCHRONIZE = ActionId.of("synchronize");
   public static final ActionId SYNCHRONIZE_SUBMODULE = ActionId.of("synchronize-submodule");
   public static final ActionId TABLE_COLUMNS = ActionId.of("table-columns");
   public static final ActionId TOGGLE_OFF = ActionId.of("toggle-off");
   public static final ActionId TOGGLE_ON = ActionId.of("toggle-on");
   /**
    * TOOLBAR, TOOLBAR_MENU and TOOLBAR_SETTINGS all carry "toolbar-settings" and so share one
    * registration.
    */
   public static final ActionId TOOLBAR = ActionId.of("toolbar-settings");
   public static final ActionId TOOLBAR_ACTION = ActionId.of("toolbar-action");
   public static final ActionId TOOLBAR_EDIT_ACTION = ActionId.of("toolbar-edit-action");
   /** The tool bar's context menu holds the Customize Toolbar action of the window. */
   public static final ActionId TOOLBAR_MENU = ActionId.of("toolbar-settings");
   public static final ActionId TOOLBAR_SETTINGS = ActionId.of("toolbar-settings");
   public static final ActionId TREE_SYNC = ActionId.of("tree-sync");
   public static final ActionId TREE_SYNC_ALTERNATE = ActionId.of("tree-sync-alternate");
   public static final ActionId UNDO_LAST_COMMIT = ActionId.of("undo-last-commit");
   public static final ActionId UNFLAG = ActionId.of("unflag");
   public static final ActionId UNREGISTER_SUBMODULE = ActionId.of("unregister-submodule");
   public static final ActionId UNSTAGE = ActionId.of("unstage");
   public static final ActionId UPDATE_SUBMODULE = ActionId.of("update-submodule");
   public static final ActionId WATCHER = ActionId.of("watcher");
   public static final ActionId WINDOW_COMMAND = ActionId.of("window-command");
   public static final ActionId WINDOW_OPEN = ActionId.of("window-open");
   public static final ActionId WINDOW_REFRESH = ActionId.of("window-refresh");
   public static final ActionId WORKSPACE = ActionId.of("workspace");

   private Strings() {
   }

   /**
    * The merge page texts are fixed English literals and are not looked up by id like the actions
    * above.
    */
   public static String pageTitle() {
      return "Select the commit or branch to merge";
   }

   public static String pageHelp() {
      return "Merge a commit or a branch into the current branch.";
   }

   public static String mergeTitle() {
      return "Merge";
   }

   public static String commitLabel() {
      return "Merge a commit";
   }

   public static String branchLabel() {
      return "Merge a branch";
   }

   /** The merge dialog's choice that commits the merge. */
   public static String commitModeLabel() {
      return "Commit";
   }

   /** The merge dialog's choice that leaves the merge in the working tree. */
   public static String workingTreeModeLabel() {
      return "Working Tree Only";
   }

   public static String fastForwardTitle() {
      return "Fast-forward";
   }
}
