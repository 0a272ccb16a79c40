package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The modified state of one side of a merge: set while the side has unsaved changes, cleared
 * once the side is saved. Every change of the state is forwarded to a model listener.
 */
final class ChangeFlag {
  private final ObservableBoolean modified;

  private ChangeFlag(@NotNull ObservableBoolean modified) {
    this.modified = modified;
  }

  @NotNull
  public static ChangeFlag create(@NotNull ObservableBoolean modified, @NotNull final ModelChangeListener listener) {
    // Registered before the flag is built, so changes made directly on the ObservableBoolean reach
    // the model listener, not only those made through clear.
    modified.addListener(new BooleanListener() {
      public void onValueChanged(ObservableBoolean source) {
        listener.onModelChanged();
      }
    });
    return new ChangeFlag(modified);
  }

  public boolean isChanged() {
    return this.modified.getValue();
  }

  public void clear() {
    this.modified.setValue(false);
  }
}
