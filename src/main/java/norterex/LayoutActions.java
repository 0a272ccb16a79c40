package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Actions that change the layout of a window: the perspectives and tool views of a window's
 * perspective manager, and the two arrangements of a diff panel's sides.
 */
public final class LayoutActions implements CommitPanelConfig {

  /** Radio action that shows the right side beside the left one. */
  @NotNull
  public static Action3 leftBesideRight(@NotNull DiffPanel diffPanel) {
    return new SideLayoutAction(diffPanel, false);
  }

  /** Radio action that shows the left side above the right one. */
  @NotNull
  public static Action3 leftOverRight(@NotNull DiffPanel diffPanel) {
    return new SideLayoutAction(diffPanel, true);
  }

  @NotNull
  private final PerspectiveManager perspectives;

  public LayoutActions(@NotNull PerspectiveManager perspectives) {
    this.perspectives = perspectives;
  }

  /** Switches to the perspective with the id, checked while it is current. */
  @NotNull
  public Action3 createPerspectiveAction(@NotNull String perspectiveId) {
    return perspectives.createAction(perspectiveId);
  }

  /** Focuses the tool view with the name. */
  @NotNull
  public Action3 createViewAction(@NotNull String viewName) {
    return perspectives.createNamedAction(viewName);
  }

  /** Maximizes or restores the focused tool view. */
  @NotNull
  public Action3 createLayoutAction() {
    return perspectives.createStoreAction();
  }

  /** Closes the focused tool view. */
  @NotNull
  public Action3 createDefaultLayoutAction() {
    return perspectives.createResetAction();
  }

  /** The window's commit panel settings show the panels through its perspectives. */
  @NotNull
  public Action3 createPanel(@NotNull String name) {
    return createPerspectiveAction(name);
  }

  @NotNull
  public Action3 createNamedPanel(@NotNull String name) {
    return createViewAction(name);
  }

  @NotNull
  public Action3 createStorePanel() {
    return createLayoutAction();
  }

  @NotNull
  public Action3 getDefaultPanel() {
    return createDefaultLayoutAction();
  }

  /**
   * Radio action for one arrangement of the diff panel's sides, checked while it is the current
   * one.
   */
  private static final class SideLayoutAction extends Action3 {
    private final DiffPanel diffPanel;
    private final boolean vertical;

    SideLayoutAction(DiffPanel diffPanel, boolean vertical) {
      this.diffPanel = diffPanel;
      this.vertical = vertical;
      setRadio(true);
    }

    @Override
    protected void refreshState() {
      setSelected(diffPanel.isVertical() == vertical);
    }

    @Override
    protected void execute() {
      diffPanel.setVertical(vertical);
      setSelected(true);
    }
  }
}
