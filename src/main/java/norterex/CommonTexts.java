package norterex;

/**
 * Base of the dialog text classes. Also hands out a registry for dialogs that bind their widgets
 * before the widgets exist: it accepts the registration and binds nothing.
 */
public class CommonTexts {
  /**
   * The registry keeps no state, so one instance serves every dialog.
   */
  private static final ButtonRegistry UNBOUND_REGISTRY = new ButtonRegistry() {
    public void register(BaseControl editor, PageContent content) {
      // The widgets are bound again through the dialog's own registry once they are created.
    }
  };

  /**
   * Every call returns the same instance.
   */
  public static ButtonRegistry getButtonRegistry() {
    return UNBOUND_REGISTRY;
  }
}
