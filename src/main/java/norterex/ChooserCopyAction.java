package norterex;

import org.eclipse.swt.widgets.Display;

/**
 * Copy action for a single commit, enabled only when exactly one item is selected.
 */
abstract class ChooserCopyAction extends SelectionFilter {
  private final Display display;

  protected abstract String getText(CommitInfo commit);

  public ChooserCopyAction(String label, TableSelectionModel model, Display display) {
    super(model);
    this.display = display;
    this.setLabel(label);
  }

  @Override
  protected boolean isSelected(TableSelectionModel selection) {
    if (selection == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      // getOnlyItem() being non-null is the single-item requirement.
      return super.isSelected(selection) && selection.getOnlyItem() != null;
    }
  }

  protected void applyTo(TableSelectionModel selection) {
    if (selection == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      // Guard.notNull relies on isSelected having already ensured a single item.
      CommitInfo commit = ((CommitItem)Guard.notNull(selection.getOnlyItem())).getCommit();
      UiUtils.copyToClipboard(this.getText(commit), this.display);
    }
  }

  @Override
  protected void perform(Object selection) {
    this.applyTo((TableSelectionModel)selection);
  }

  @Override
  protected boolean isApplicable(Object selection) {
    return this.isSelected((TableSelectionModel)selection);
  }
}
