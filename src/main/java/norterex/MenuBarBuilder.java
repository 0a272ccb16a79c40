package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of a window's action set: subclasses register their actions by id in the constructor and
 * build the toolbar and menus from {@link #getActions()}. The window calls {@link #initialize()}
 * once its shell exists, {@link #attach(ParentFrame)} when it opens and {@link #unbind()} when it
 * closes.
 */
public abstract class MenuBarBuilder {
    private final Object owner;
    private final MenuModel model;
    private final ActionContext actionContext;
    @Nullable
    private ParentFrame frame;

    protected MenuBarBuilder(Object owner, @NotNull MenuModel model, @NotNull ActionContext actionContext) {
        this.owner = owner;
        this.model = model;
        this.actionContext = actionContext;
    }

    /** The window that the actions belong to. */
    public Object getOwner() {
        return owner;
    }

    @NotNull
    public ActionContext getActionContext() {
        return actionContext;
    }

    @NotNull
    public MenuKey getActions() {
        return model.getActions();
    }

    /**
     * Call this from the constructor, before initialize. Registering an id again replaces its
     * earlier action in the model.
     */
    protected void registerAction(@NotNull ActionId actionId, @NotNull UiAction action) {
        ActionRegistry registry = getActionRegistry();
        if (registry != null) {
            // The action takes its name, description and icon from the window's registry; an id
            // the registry does not define is named after its words, as in the main window.
            if (!registry.isRegistered(actionId)) {
                registry.register(actionId, AbstractMenuBuilder.labelOf(actionId), AbstractMenuBuilder.labelOf(actionId));
            }
            registry.bind(action, actionId);
        }
        // Set in the model even without a registry, so the menus find the action either way.
        model.setAction(actionId, action);
    }

    /** The registry that names the window's actions; null leaves the actions as they are. */
    @Nullable
    protected ActionRegistry getActionRegistry() {
        // Subclasses override this to name their actions; the base names none.
        return null;
    }

    /** Lets every registered action read its state. */
    public void initialize() {
        // Run once every action is registered, since later ones would miss their key strokes and
        // init.
        model.complete();
    }

    /** Binds the actions to the opened frame and brings their enabled state up to date. */
    public void attach(@NotNull ParentFrame frame) {
        this.frame = frame;
        // values() is a copy, so an action that changes the model while updating does not disturb
        // this loop.
        for (UiAction action : model.values()) {
            action.update();
        }
    }

    @Nullable
    protected ParentFrame getFrame() {
        return frame;
    }

    /** Releases the actions, so the shared model can serve the next window. */
    public void unbind() {
        frame = null;
        // The model is emptied, so the next window registers its ids afresh. Actions that are not
        // registered again are gone.
        model.clear();
    }
}
