package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the builders that register the actions of an Hg window by id. Actions are bound to their
 * id in the registry and kept for lookup; tool bar entries go to their own registry.
 */
abstract class AbstractMenuBuilder {
    @NotNull
    private final ActionRegistry registry;

    private final ActionMenu actions = new ActionMenu();

    /**
     * Field initializers run in text order, so this line must stay below actions; moved above, it
     * would be given null.
     */
    protected final ActionMenu toolbarRegistry = new ActionMenu(actions);

    private final Map handlers = new HashMap();

    protected RepoModel repoModel;
    protected DialogService dialogService;
    protected Context context;
    protected WindowContext windowContext;
    protected ToolbarHandler toolbarHandler;
    protected MainWindow mainWindow;
    protected TaskRunner taskRunner;
    protected OptionsHolder optionsHolder;
    protected UiAction defaultAction;

    protected AbstractMenuBuilder(@NotNull ActionRegistry registry) {
        this.registry = registry;
    }

    /** The registry that holds the names, images and key strokes of the menu's actions. */
    @NotNull
    protected final ActionRegistry getMenuContext() {
        return registry;
    }

    /**
     * Keeps the state shared by the actions; called before any action is added.
     */
    protected final void init(RepoModel repoModel, DialogService dialogService, Context context,
                              WindowContext windowContext, ToolbarHandler toolbarHandler, MainWindow mainWindow,
                              TaskRunner taskRunner, OptionsHolder optionsHolder, UiAction defaultAction) {
        this.repoModel = repoModel;
        this.dialogService = dialogService;
        this.context = context;
        this.windowContext = windowContext;
        this.toolbarHandler = toolbarHandler;
        this.mainWindow = mainWindow;
        this.taskRunner = taskRunner;
        this.optionsHolder = optionsHolder;
        this.defaultAction = defaultAction;
    }

    /**
     * Registers the handler of an id. An action is bound to the id and becomes findable; any
     * other handler is kept for the builder's lifetime.
     */
    protected final void addAction(@NotNull ActionId id, @NotNull Object handler) {
        // An id may be added once, whatever its handler's kind. A second add fails before anything
        // is stored.
        Guard.require(!handlers.containsKey(id), "duplicate action " + id);
        handlers.put(id, handler);
        if (handler instanceof UiAction) {
            // An id the registry does not define yet is named after its words.
            if (!registry.isRegistered(id)) {
                registry.register(id, labelOf(id), labelOf(id));
            }
            // The actions map gets the bound action, while handlers keeps the handler object as
            // passed in.
            actions.add(registry.bind((UiAction) handler, id));
        }
    }

    /** The actions added so far, by id. */
    @NotNull
    public final MenuKey getActions() {
        return actions;
    }

    /** The ids of the actions added so far, in the order they were added. */
    @NotNull
    public final List getActionIds() {
        return actions.getActionIds();
    }

    /** "repository-history" becomes "Repository History". */
    @NotNull
    static String labelOf(@NotNull ActionId id) {
        StringBuilder label = new StringBuilder();
        // Example: "repo__log." splits into "repo", "" and "log"; the empty word is skipped,
        // giving "Repo Log". An id made only of separators gives "".
        for (String word : id.getValue().split("[-_.]")) {
            if (word.length() == 0) {
                continue;
            }
            if (label.length() > 0) {
                label.append(' ');
            }
            // Only the first letter is raised and the rest keeps its case, so "git-HEAD" becomes
            // "Git HEAD".
            label.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return label.toString();
    }

}
