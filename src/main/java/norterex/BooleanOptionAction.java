package norterex;

/**
 * Action that passes a fixed boolean to the controller, both for the enablement check and for
 * execution.
 */
public class BooleanOptionAction extends AbstractSelectionAction
{
  private final MergeController options;
  private final boolean enabled;

  public BooleanOptionAction(MergeController aOptions, boolean aEnabled)
  {
    super(aOptions);
    this.options = aOptions;
    this.enabled = aEnabled;
  }

  @Override
  protected boolean isEnabledFor(EditorView editor)
  {
    return this.options.canExecute(this.enabled);
  }

  @Override
  protected void perform(EditorView editor) {
    this.options.execute(this.enabled);
  }
}
