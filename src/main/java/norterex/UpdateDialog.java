package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class UpdateDialog extends ContentAndButtonsDialog {
  private final String heading;
  private final String subheading;
  private final String linkText;
  private final String footer;
  private final String url;
  private final boolean showProgress;
  private CheckBoxField progressBar;
  private boolean autoCheckChecked;

  public UpdateDialog(@NotNull final String heading,
                      final String subheading,
                      final String linkText,
                      final String footer,
                      @NotNull final String url,
                      final boolean modal,
                      @NotNull final Context callback) {
    // The style is passed to ContentAndButtonsDialog unchanged.
    super(SWT.DIALOG_TRIM | SWT.RESIZE, callback);
    this.heading = heading;
    this.subheading = subheading;
    this.linkText = linkText;
    this.footer = footer;
    this.url = url;
    this.showProgress = modal;
    this.setTitle(UpdateMessages.getTitle());
  }

  @Override
  protected void populateButtonBar(@NotNull final ButtonPanel buttonPanel) {
    final Button button = buttonPanel.addAction(
        new OpenBrowserAction(
            this,
            "Open in Browser",
            this.url,
            UpdateMessages.getTitle(),
            this.getContext()),
        ButtonKind.NEXT);

    buttonPanel.addAction(new ButtonAction(this, DialogStrings.getCloseText(), -1), ButtonKind.CANCEL);
    this.setDefaultButton(button);
  }

  @Override
  protected void focusDefault() {
    this.getDefaultButton().setFocus();
  }

  @Override
  @NotNull
  protected Control createContent(@NotNull final Composite parent) {
    // The auto-check checkbox is shown only when the dialog was created with the modal flag set.
    if (!this.showProgress) {
      return this.createMessagePanel(parent);
    } else {
      final Composite progressPanel = WidgetFactory.createComposite(parent);

      final Control panel = this.createMessagePanel(progressPanel);

      this.progressBar = new CheckBoxField(UpdateMessages.getAutoCheckLabel(), progressPanel);
      // The checkbox starts checked, so closing without touching it keeps automatic checks
      // enabled.
      this.progressBar.setSelected(true);

      final GridHelper constraints = new GridHelper(progressPanel);
      constraints.leftColumnAlt();
      constraints.leftColumn();
      constraints.leftSpacingColumn();
      constraints.leftColumn();
      constraints.placeControl(panel, 0, 0);
      constraints.placeControl(this.progressBar.getControl(), 2, 0, 1, 1, true, true, true, false);

      return progressPanel;
    }
  }

  @Override
  protected void close(final int returnValue) {
    // Records false when no checkbox was created.
    this.autoCheckChecked = this.progressBar != null && this.progressBar.isSelected();
    super.close(returnValue);
  }

  private Control createMessagePanel(final Composite mainPanel) {
    final Composite result = WidgetFactory.createComposite(mainPanel);

    final GridHelper mz = new GridHelper(result);
    mz.leftColumnAlt();

    // Wrap width shared by every label and the link in this panel.
    final int i1 = 300;
    final Control headingLabel = Labels.createWrappedLabel(
        this.heading,
        Fonts.getDefault().getHeading(),
        i1,
        result);
    mz.placeControl(
        headingLabel,
        mz.leftColumn(),
        0);

    // Optional rows are added only when their text is non-null.
    if (this.subheading != null) {
      mz.leftSpacingColumn();
      final Control bodyLabel = Labels.createWrappedLabel(
          this.subheading,
          Fonts.getDefault().getBody(),
          i1,
          result);
      mz.placeControl(
          bodyLabel,
          mz.leftColumn(),
          0);
    }

    mz.leftSpacingColumn();
    final Control linkControl = Labels.createWrappedLink(
        this.linkText,
        Fonts.getDefault().getLink(),
        i1,
        result,
        new UpdateLinkSelectionListener(this));
    mz.placeControl(
        linkControl,
        mz.leftColumn(),
        0);

    if (this.footer != null) {
      mz.leftSpacingColumn();
      mz.placeControl(
          Labels.createWrappedLabel(
              this.footer,
              Fonts.getDefault().getBody(),
              i1,
              result),
          mz.leftColumn(),
          0);
    }

    return result;
  }
}
