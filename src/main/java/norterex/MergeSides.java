package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The two savable sides of a merge view, each with the flag that is set while the side holds
 * unsaved changes.
 */
public final class MergeSides {
  private final Side leftSide;
  private final Side rightSide;
  /**
   * Both flags start false, so a new view counts as unmodified on both sides.
   */
  private final ObservableBoolean leftModified = new ObservableBoolean(false);
  private final ObservableBoolean rightModified = new ObservableBoolean(false);

  /**
   * Either side may be null, and its getter then returns null.
   */
  public MergeSides(@Nullable Side leftSide, @Nullable Side rightSide) {
    this.leftSide = leftSide;
    this.rightSide = rightSide;
  }

  public Side getLeftSide() {
    return this.leftSide;
  }

  public Side getRightSide() {
    return this.rightSide;
  }

  @NotNull
  public ObservableBoolean getLeftModified() {
    return this.leftModified;
  }

  @NotNull
  public ObservableBoolean getRightModified() {
    return this.rightModified;
  }
}
