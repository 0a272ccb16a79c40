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

    protected void registerAction(@NotNull ActionId actionId, @NotNull Action3 action) {
        model.setAction(actionId, action);
    }

    /** Lets every registered action read its state. */
    public void initialize() {
        model.complete();
    }

    /** Binds the actions to the opened frame and brings their enabled state up to date. */
    public void attach(@NotNull ParentFrame frame) {
        this.frame = frame;
        for (Action3 action : model.values()) {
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
        model.clear();
    }
}
