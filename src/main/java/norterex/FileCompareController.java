package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Save action for the editable left side of a file comparison. It writes through the merger to the
 * right side's file.
 */
public final class FileCompareController extends UiAction implements TextListener {
  @NotNull
  private final ModifiedListener detector;

  @NotNull
  private final Context dialogParent;

  @Nullable
  private SelectableView leftSide;

  @Nullable
  private Side rightSide;

  @Nullable
  private ResultWriter merger;

  @Nullable
  private LineSeparatorSource leftDocument;
  private Object savedValue;
  private Object currentValue;

  public FileCompareController(@NotNull ModifiedListener detector, @NotNull Context dialogParent) {
    if (detector == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (dialogParent == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    this.detector = detector;
    this.dialogParent = dialogParent;

    refreshModified();
  }


  @Override
  protected void execute() {
    saveLeft();
  }


  @Override
  protected void refreshState() {
    refreshModified();
  }


  @Override
  protected boolean isEnabled() {
    return (super.isEnabled() && this.leftSide != null && this.merger != null && this.leftSide.isStale(this.currentValue));
  }


  public void save() {
    update();
  }


  public void reset() {}


  /**
   * An edit of the left side changes whether there is something to save.
   */
  public void textChanged() {
    update();
  }


  public boolean isNotModified() {
    return (this.leftSide == null || this.merger == null);
  }

  public boolean isLeftChanged() {
    if (this.leftSide == null) {
      return false;
    }
    return this.leftSide.isStale(this.currentValue);
  }

  public boolean isRightChanged() {
    if (this.leftSide == null) {
      return false;
    }
    return this.leftSide.isStale(this.savedValue);
  }


  public void setModel(@Nullable SelectableView leftSide, @Nullable Side rightSide, @Nullable ResultWriter merger, @Nullable LineSeparatorSource leftDocument) {
    // Detach from the previous side first, so the old view stops notifying this controller.
    if (this.leftSide != null) {
      this.leftSide.removeTextListener(this);
    }
    this.leftSide = leftSide;
    this.rightSide = rightSide;
    this.merger = merger;
    this.leftDocument = leftDocument;
    if (leftSide != null) {
      leftSide.addTextListener(this);
      // The content at model time becomes the saved baseline.
      this.currentValue = leftSide.getVersionObject();
      this.savedValue = this.currentValue;
    }

    update();
  }


  public boolean confirmDiscard() {
    // With no complete model there is nothing to save, so closing may proceed.
    if (this.leftSide == null || this.rightSide == null || this.merger == null) {
      return true;
    }

    boolean leftChanged = isLeftChanged();

    if (!leftChanged) {
      return true;
    }
    int flags = ConflictChecker.confirm("File Changed", "Do you want to save your changes?", "Your changes will be lost, if you don't save them.", "Save", "Discard",
    true, this.dialogParent);

    // 4: discard the changes, 8: save them
    if (flags == 4) return true;
    if (flags == 8) return saveLeft();
    return false;
  }


  private void refreshModified() {
    this.detector.onModifiedChanged(isEnabled());
  }


  public boolean saveLeft() {
    if (this.leftSide == null || this.rightSide == null || this.merger == null) {
      return false;
    }
    LineSeparator newSeparator = LineSeparatorDialog.askLineSeparator(null, this.dialogParent, this.leftDocument, this.merger.getSettings());

    // Null means the separator dialog was cancelled, and nothing is written.
    if (newSeparator == null) {
      return false;
    }
    // The chosen separator becomes the default the next time the dialog is asked.
    this.leftDocument = new LineSeparatorHolder(newSeparator);
    try {
      this.merger.write(this.rightSide.getFile(), newSeparator);
      // The baseline is refreshed only after a successful write.
      this.currentValue = this.leftSide.getVersionObject();
      update();
      return true;
    } catch (IOException e) {

      ConflictChecker.showError(SaveStrings.saveLabel(), SaveStrings.saveErrorMessage(e), null, false, this.dialogParent);
      return false;
    }
  }
}
