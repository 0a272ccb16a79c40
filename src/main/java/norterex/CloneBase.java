package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action bound to a host. The host registers it and calls update() whenever its state changes;
 * the action then re-reads whether it applies to the host, and running it works on the host.
 * Subclasses override one step of each chain: isActive, isAllowed, update, copyFrom or accepts to
 * decide, refresh, perform, applyTo or executeObject to act.
 */
public abstract class CloneBase extends UiAction {
  private final CloneHost host;

  protected CloneBase(@NotNull CloneHost host) {
    this.host = host;
  }

  @NotNull
  public final CloneHost getHost() {
    return host;
  }

  @Override
  protected void refreshState() {
    // This runs whenever the host's state changes, and enablement follows isActive for the host.
    setEnabled(isActive(host));
  }

  @Override
  protected void execute() {
    refresh(host);
  }

  /**
   * Whether the action applies to the host: always when allowed, else as update decides.
   */
  protected boolean isActive(@NotNull CloneHost host) {
    // The host is Visitable, so by default update reaches accepts and the action applies. When
    // isAllowed is true, update is never called.
    return isAllowed() || update(host);
  }

  /**
   * Whether the action is allowed whatever the host's state; by default update decides.
   */
  protected boolean isAllowed() {
    return false;
  }

  /**
   * Reads the state of the context into the action and returns whether the action applies.
   */
  protected boolean update(Object context) {
    if (context instanceof EnabledToggleSetting) {
      // The setting check comes first, so an object that is both a setting and Visitable follows
      // its enabled flag.
      return copyFrom((EnabledToggleSetting) context);
    }
    // Any other kind of context makes the action inapplicable.
    return context instanceof Visitable && accepts((Visitable) context);
  }

  /**
   * Follows the enabled flag of a setting.
   */
  protected boolean copyFrom(EnabledToggleSetting setting) {
    return setting.isEnabled();
  }

  /**
   * Whether the action applies to the visited object; by default it applies to any.
   */
  protected boolean accepts(Visitable visitable) {
    return true;
  }

  /**
   * Runs the action on the host.
   */
  protected void refresh(@NotNull CloneHost host) {
    perform(host);
  }

  protected void perform(Object context) {
    applyTo(context);
  }

  protected void applyTo(Object target) {
    executeObject(target);
  }

  /**
   * The last step of running the action; an action that overrides no step has nothing to run,
   * which is logged as a bug.
   */
  protected void executeObject(Object item) {
    // This is reached only when no step from refresh down to executeObject is overridden.
    Guard.error("No step to run is implemented by " + getClass().getName());
  }
}
