package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Action base class that embeds a {@link LogChooserController} and refreshes it when shown.
 *
 */
public abstract class LogChooserPage extends ManagedAction {
  private final LogChooserController chooser;

  protected abstract void populate(LogChooserController invoker) throws ActionAbortException;

  protected LogChooserPage(LogChooserRepositoryHandle repositoryHandle, String label, String description,
                           Image icon, LogChooserContext context, StoredValue windowStateCache,
                           Context processingContext) {
    // windowStateCache and icon are not null-checked; a null windowStateCache makes the controller
    // use the stored root setting.
    super(SWT.DIALOG_TRIM | SWT.RESIZE, label, description, icon, processingContext);
    if (repositoryHandle == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (label == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (description == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else if (context == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    } else if (processingContext == null) {
      throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
    } else {
      this.chooser = new LogChooserController(repositoryHandle, context, windowStateCache, new PageProgressSource(this), processingContext);
    }
  }

  @Override
  protected final void onExecute() throws ActionAbortException {
    this.populate(this.chooser);
  }

  @Override
  protected final void onShow() {
    super.onShow();
    // Every show refreshes the chooser; the callback is null unless a subclass overrides
    // getRefreshCallback.
    this.chooser.refresh(this.getRefreshCallback());
  }

  @Override
  protected final void onResize(int position) {
    super.onResize(position);
    // Resizing disposes the chooser, which saves the root selection and stops the tag panel.
    this.chooser.dispose();
  }

  protected final LogChooserController getChooser() {
    return this.chooser;
  }

  protected final void attachTo(MnemonicAssigner assigner) {
    this.chooser.attachTo(assigner);
  }

  protected Composite createContent(Composite parent) {
    Composite control = this.chooser.createControl(parent);
    // The default action is attached to the list only after its control has been created.
    this.chooser.addAction(this.getDefaultAction());
    this.chooser.getItemList().addChangeListener(new ChooserRefreshListener(this));
    return control;
  }

  /**
   * Every change in the list re-runs execute(), which populates from the chooser.
   */
  protected void onChange() {
    this.execute();
  }

  protected Runnable getRefreshCallback() {
    return null;
  }
}
