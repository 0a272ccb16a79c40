package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Actions that change the layout of a window: the perspectives and tool views of a window's
 * perspective manager, and the two arrangements of a diff panel's sides.
 */
public final class LayoutActions implements CommitPanelConfig {

  /** Radio action that shows the right side beside the left one. */
  @NotNull
  public static UiAction leftBesideRight(@NotNull DiffPanel diffPanel) {
    // vertical is false here, so the sides are placed beside each other.
    return new SideLayoutAction(diffPanel, false);
  }

  /** Radio action that shows the left side above the right one. */
  @NotNull
  public static UiAction leftOverRight(@NotNull DiffPanel diffPanel) {
    // vertical is true here, so the sides are placed one above the other.
    return new SideLayoutAction(diffPanel, true);
  }

  @NotNull
  private final PerspectiveManager perspectives;

  public LayoutActions(@NotNull PerspectiveManager perspectives) {
    this.perspectives = perspectives;
  }

  /** Switches to the perspective with the id, checked while it is current. */
  @NotNull
  public UiAction createPerspectiveAction(@NotNull String perspectiveId) {
    return perspectives.createAction(perspectiveId);
  }

  /** Focuses the tool view with the name. */
  @NotNull
  public UiAction createViewAction(@NotNull String viewName) {
    return perspectives.createNamedAction(viewName);
  }

  /** Maximizes or restores the focused tool view. */
  @NotNull
  public UiAction createLayoutAction() {
    return perspectives.createStoreAction();
  }

  /** Closes the focused tool view. */
  @NotNull
  public UiAction createDefaultLayoutAction() {
    return perspectives.createResetAction();
  }

  /** The window's commit panel settings show the panels through its perspectives. */
  @NotNull
  public UiAction createPanel(@NotNull String name) {
    // The CommitPanelConfig methods hand over to the perspective actions, so panels and
    // perspectives share one behaviour.
    return createPerspectiveAction(name);
  }

  @NotNull
  public UiAction createNamedPanel(@NotNull String name) {
    return createViewAction(name);
  }

  @NotNull
  public UiAction createStorePanel() {
    return createLayoutAction();
  }

  @NotNull
  public UiAction getDefaultPanel() {
    return createDefaultLayoutAction();
  }

  /**
   * Radio action for one arrangement of the diff panel's sides, checked while it is the current
   * one.
   */
  private static final class SideLayoutAction extends UiAction {
    private final DiffPanel diffPanel;
    private final boolean vertical;

    SideLayoutAction(DiffPanel diffPanel, boolean vertical) {
      this.diffPanel = diffPanel;
      this.vertical = vertical;
      // Radio style, because the two arrangement actions exclude each other.
      setRadio(true);
    }

    @Override
    protected void refreshState() {
      // The check follows the panel's actual arrangement, so a change made elsewhere shows up at
      // the next refresh.
      setSelected(diffPanel.isVertical() == vertical);
    }

    @Override
    protected void execute() {
      diffPanel.setVertical(vertical);
      // Checked at once instead of waiting for the next state refresh.
      setSelected(true);
    }
  }
}
