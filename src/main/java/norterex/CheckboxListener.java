package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Forwards any checkbox change to the owner's onToggle.
 */
class CheckboxListener implements ControlChangeListener {

  final CheckedField owner;

  CheckboxListener(final CheckedField owner) {
    this.owner = owner;
  }

  public void onChanged(@NotNull final BaseControl control) {
    // Runs on every change, both checking and unchecking.
    owner.onToggle();
  }
}
