package norterex;

/**
 * Supplies the dialogs of an action's operation; the action hands it on to its operation helper.
 */
public interface DialogProvider extends Dialogs {
}
