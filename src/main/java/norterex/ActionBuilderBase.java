package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the builders that register a window's actions by id. Actions are bound to their id in
 * the registry, which gives them name, image and key stroke, and are kept in a root menu through
 * which menus and tool bars find them; other handlers are kept by id.
 */
abstract class ActionBuilderBase {
    @NotNull
    protected final ActionRegistry registry;

    private final ActionMenu root;

    private final Map handlers = new HashMap();

    /**
     * These fields stay null until initialize runs; actions built before it see nulls.
     */
    protected ChangesViewModel model;
    protected OptionsProvider options;
    protected Context dialogContext;
    protected Tracker tracker;
    protected ActionFactory factory;
    protected PanelContext owner;
    protected CompareChangesView compare;
    protected ServiceRegistry services;
    protected UiAction defaultAction;

    protected ActionBuilderBase(@NotNull ActionRegistry registry) {
        this.registry = registry;
        this.root = new ActionMenu();
    }

    /**
     * Keeps the state shared by the actions; called before any action is added.
     */
    protected final void initialize(ChangesViewModel model, OptionsProvider options, Context dialogContext,
                                    Tracker tracker, ActionFactory factory, PanelContext owner,
                                    CompareChangesView compare, ServiceRegistry services,
                                    UiAction defaultAction) {
        this.model = model;
        this.options = options;
        this.dialogContext = dialogContext;
        this.tracker = tracker;
        this.factory = factory;
        this.owner = owner;
        this.compare = compare;
        this.services = services;
        this.defaultAction = defaultAction;
    }

    /** A new menu that finds every action added to this builder. */
    @NotNull
    protected final ActionMenu createRoot() {
        // Each call gives a new child. Actions added to the child stay out of the root, but the
        // child finds actions added to the root later.
        return new ActionMenu(root);
    }

    /**
     * Registers the handler of an id. An action is bound to the id and becomes findable; any
     * other handler is kept for the builder's lifetime.
     */
    protected final void addAction(@NotNull ActionId id, @NotNull Object handler) {
        // The duplicate check covers every handler, action or not, and runs before anything is
        // stored.
        Guard.require(!handlers.containsKey(id), "duplicate action " + id);
        handlers.put(id, handler);
        if (handler instanceof UiAction) {
            // Only UiAction handlers reach the root menu; other handlers stay reachable only
            // through getHandler.
            root.add(bind((UiAction) handler, id));
        }
    }

    /**
     * Binds the action to the id. An id that the registry does not define yet, being one of this
     * window's own, is defined first with the action's own name, or else with the words of the id.
     */
    @NotNull
    protected final UiAction bind(@NotNull UiAction action, @NotNull ActionId id) {
        if (!registry.isDefined(id)) {
            // With no name on the action, the name comes from the id, and the description falls
            // back to the name.
            String name = action.getName() != null ? action.getName() : describe(id);
            registry.register(id, name, action.getDescription() != null ? action.getDescription() : name);
        }
        return registry.bind(action, id);
    }

    /** The words of the id, capitalized: "copy-ref" gives "Copy Ref". */
    @NotNull
    private static String describe(@NotNull ActionId id) {
        StringBuilder words = new StringBuilder();
        // Empty pieces from doubled or leading separators are skipped: "__a..b" gives "A B".
        for (String word : id.getValue().split("[-_.]")) {
            if (word.isEmpty()) {
                continue;
            }
            if (words.length() > 0) {
                words.append(' ');
            }
            // Only the first letter is raised and the rest keeps its case: "git_URL" gives "Git
            // URL".
            words.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return words.toString();
    }

    /** The ids of the actions added to this builder, in the order they were added. */
    @NotNull
    public final List getActionIds() {
        // Lists only the UiAction handlers, since no other handler is added to the root.
        return root.getActionIds();
    }

    /** The handler registered for the id, or null. */
    protected final Object getHandler(@NotNull ActionId id) {
        return handlers.get(id);
    }

    public abstract MenuKey getActions();
}
