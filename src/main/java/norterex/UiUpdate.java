package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a background task hands back to be applied on the SWT thread once its work is done; the
 * task's shell runs it as an InitListener.
 */
public interface UiUpdate extends InitListener {
  void apply(@NotNull Context context);

  /**
   * Lets an update stand as an InitListener; accepting it only applies it.
   */
  default void accept(Context context) {
    apply(context);
  }
}
