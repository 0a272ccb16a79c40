package norterex;

/**
 * Notified when a control of a dialog is activated, for example when its page is shown.
 */
public interface ActivationListener {
    /**
     * Receives the activated control itself, so one listener can serve several controls.
     */
    void activate(BaseControl item);
}
