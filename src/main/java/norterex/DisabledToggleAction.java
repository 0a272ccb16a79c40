package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An action that is applicable only while its toggle setting is off.
 */
public abstract class DisabledToggleAction extends AbstractAction {
  public DisabledToggleAction(final @NotNull EnabledToggleSetting model) {
    super(model);
  }

  protected boolean isDisabled(final @NotNull EnabledToggleSetting model) {
    return !model.isEnabled();
  }

  @Override
  protected boolean isApplicable(final Object model) {
    // Assumes the model passed in is the same EnabledToggleSetting given to the constructor.
    return isDisabled(((EnabledToggleSetting)model));
  }
}
