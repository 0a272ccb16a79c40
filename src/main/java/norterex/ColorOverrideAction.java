package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Action on a compare view whose target is its {@link ColorOverrideModel}: subclasses say when the
 * model lets them run and what they do on it.
 */
abstract class ColorOverrideAction extends AbstractAction {

  protected ColorOverrideAction(@NotNull ColorOverrideModel target) {
    super(target);
  }

  protected abstract boolean isEnabled(@NotNull ColorOverrideModel target);

  protected abstract void execute(@NotNull ColorOverrideModel target);

  @Override
  protected final boolean isApplicable(Object target) {
    return isEnabled((ColorOverrideModel) target);
  }

  @Override
  protected final void perform(Object target) {
    execute((ColorOverrideModel) target);
  }
}
