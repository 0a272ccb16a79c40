package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Asks which line separator to use when writing a file, unless one of the given sources already
 * supplies it.
 */
public final class LineSeparatorDialog extends MessagePage {
  private RadioButtonField lfRadio;
  private RadioButtonField crRadio;
  private RadioButtonField crlfRadio;
  private LineSeparator selectedSeparator;

  /**
   * The first non-null separator from the sources wins; null sources are skipped; cancelling the
   * dialog returns null.
   */
  public static LineSeparator askLineSeparator(String fileName, Context parent, LineSeparatorSource... sources) {
    if (parent == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    for (LineSeparatorSource source : sources) {
      if (source == null) {
        continue;
      }
      final LineSeparator separator = source.getLineSeparator();
      if (separator != null) {
        return separator;
      }
    }
    final LineSeparatorDialog dialog = new LineSeparatorDialog(fileName, parent);
    if (!dialog.openConfirm()) {
      return null;
    }
    return dialog.selectedSeparator;
  }

  private LineSeparatorDialog(String fileName, Context parent) {
    // The message names the file only when a file name is given.
    super(SWT.SHEET | SWT.DIALOG_TRIM, "Select Line Separator", fileName != null
        ? "Choose the line separator (EOL) to use for writing the " + fileName + " file."
        : "Choose the line separator (EOL) to use for writing the file.", parent);
    this.setHeading("Line Separator");
    this.getPrimaryAction().setLabel("Select");
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    if (parent == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    Composite composite = WidgetFactory.createComposite(parent);
    RadioGroup group = new RadioGroup();
    this.lfRadio = new RadioButtonField("LF (Unix, Mac OS X)", group, composite);
    this.crRadio = new RadioButtonField("CR (old Mac OS)", group, composite);
    this.crlfRadio = new RadioButtonField("CR+LF (Windows)", group, composite);
    // Preselects the radio for the system separator; anything other than CRLF or CR selects LF.
    final LineSeparator sep = LineSeparator.SYSTEM;
    if (sep.equals(LineSeparator.CRLF)) {
      this.crlfRadio.commit();
    } else if (sep.equals(LineSeparator.CR)) {
      this.crRadio.commit();
    } else {
      this.lfRadio.commit();
    }

    // Mnemonics are assigned across all three radios at once so they do not collide.
    MnemonicAssigner assigner = MnemonicAssigner.create();
    this.lfRadio.applyTo(assigner);
    this.crRadio.applyTo(assigner);
    this.crlfRadio.applyTo(assigner);
    assigner.apply();
    GridHelper grid = new GridHelper(composite);
    grid.leftColumnAlt();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.placeControl(this.lfRadio.getControl(), 0, 0, 1, 1, true, true, true, false);
    grid.placeControl(this.crRadio.getControl(), 2, 0, 1, 1, true, true, true, false);
    grid.placeControl(this.crlfRadio.getControl(), 4, 0, 1, 1, true, true, true, false);
    if (composite == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return composite;
  }

  @Override
  protected void setInitialFocus() {
    this.getSelectedRadio().setFocus();
  }

  /**
   * Stores the choice read from the radios; when none is selected, CheckFailedException aborts.
   */
  @Override
  protected boolean canProceed() {
    if (this.crlfRadio.isSelected()) {
      this.selectedSeparator = LineSeparator.CRLF;
    } else if (this.crRadio.isSelected()) {
      this.selectedSeparator = LineSeparator.CR;
    } else {
      if (!this.lfRadio.isSelected()) {
        throw new CheckFailedException();
      }
      this.selectedSeparator = LineSeparator.LF;
    }
    return true;
  }

  /**
   * Returns whichever radio is selected and relies on the radio group keeping exactly one of them
   * selected.
   */
  private RadioButtonField getSelectedRadio() {
    if (this.crlfRadio.isSelected()) {
      if (this.crlfRadio != null) {
        return this.crlfRadio;
      }
    } else if (this.crRadio.isSelected()) {
      if (this.crRadio != null) {
        return this.crRadio;
      }
    } else {
      Guard.require(this.lfRadio.isSelected());
      if (this.lfRadio != null) {
        return this.lfRadio;
      }
    }
    throw new IllegalStateException("@NotNull method must not return null");
  }
}
