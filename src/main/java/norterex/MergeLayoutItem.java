package norterex;

/**
 * Radio toggle menu item that picks one merge layout and mirrors the controller's current layout.
 */
public final class MergeLayoutItem extends UiAction implements MergeLayoutListener
{
  private final MergeLayout layout;
  private final MergeController mergeModel;

  public MergeLayoutItem(MergeLayout aLayout, MergeController aMergeModel)
  {
    if (aLayout == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (aMergeModel == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    this.layout = aLayout;
    this.mergeModel = aMergeModel;
    setSelectable(true);
    setRadio(true);
    // Registers itself for layout changes and syncs at once so the initial check state matches the
    // model.
    aMergeModel.addListener(this);
    syncSelection();
  }

  @Override
  protected void execute()
  {
    this.mergeModel.setLayout(this.layout);
  }

  public void refresh() {
    syncSelection();
  }

  public void syncSelection() {
    setSelected(this.mergeModel.getLayout() == this.layout);
  }
}
