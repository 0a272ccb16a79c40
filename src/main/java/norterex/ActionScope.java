package norterex;

/**
 * The action context of one window, handed to each action that its menus and tool bar hold.
 */
public class ActionScope extends ActionContext {
    public ActionScope(Context dialogContext, TaskRunner taskRunner) {
        super(dialogContext, taskRunner);
    }
}
