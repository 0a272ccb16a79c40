package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Save action for a merge view with two independently savable sides.
 */
public final class MergeSaveController extends UiAction {
  private final ResultWriter leftSide;
  private final ResultWriter rightSide;
  private final ModifiedListener listener;
  private final MergeSides fileType;
  private final Context parent;
  private final ChangeFlag leftModified;
  private final ChangeFlag rightModified;
  private LineSeparatorSource leftDocument;
  private LineSeparatorSource rightDocument;

  public MergeSaveController(@Nullable ResultWriter leftSide, @Nullable ResultWriter rightSide, @NotNull ModifiedListener listener, @NotNull MergeSides fileType, @NotNull Context parent) {
    if (listener == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    if (fileType == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    if (parent == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    }
    this.leftSide = leftSide;
    this.rightSide = rightSide;
    this.listener = listener;
    this.fileType = fileType;
    this.parent = parent;
    ModelChangeForwarder forwarder = new ModelChangeForwarder(this);
    this.leftModified = ChangeFlag.create(fileType.getLeftModified(), forwarder);
    this.rightModified = ChangeFlag.create(fileType.getRightModified(), forwarder);

    refresh();
  }


  @Override
  protected void execute() {
    saveChanges(false);
  }


  @Override
  protected void refreshState() {
    refresh();
  }


  @Override
  protected boolean isEnabled() {
    return (super.isEnabled() && hasChanges() && (this.leftSide != null || this.rightSide != null));
  }


  /**
   * Returns true when nothing is unsaved. Otherwise it returns whether the save dialog completed
   * without being cancelled or failing.
   */
  public boolean confirmClose() {
    if (!hasChanges()) {
      return true;
    }
    return saveChanges(true);
  }


  public void setDocuments(@Nullable LineSeparatorSource leftDocument, @Nullable LineSeparatorSource rightDocument) {
    this.leftDocument = leftDocument;
    this.rightDocument = rightDocument;
  }


  private void refresh() {
    this.listener.onModifiedChanged(hasChanges());
  }


  private boolean hasChanges() {
    return (this.leftModified.isChanged() || this.rightModified.isChanged());
  }


  /**
   * Precondition: at least one side is changed. Sides save left then right. The first failure
   * stops, and that side's flag stays set.
   */
  private boolean saveChanges(boolean canCancel) {
    boolean leftChanged = this.leftModified.isChanged();
    boolean rightChanged = this.rightModified.isChanged();

    Guard.check(leftChanged || rightChanged);

    SaveChoice c = new SaveChoice(leftChanged, rightChanged, canCancel, this.parent);

    if (!c.openConfirm()) {
      return false;
    }
    if (c.isLeftSelected()) {
      LineSeparator lineSeparator = LineSeparatorDialog.askLineSeparator("left", this.parent, this.leftDocument, this.leftSide.getSettings());

      this.leftDocument = new LineSeparatorHolder(lineSeparator);
      if (!saveSide(this.leftSide, this.fileType.getLeftSide(), lineSeparator)) {
        return false;
      }
      // The flag is cleared only after its write succeeded.
      this.leftModified.clear();
    }
    if (c.isRightSelected()) {
      LineSeparator lineSeparator = LineSeparatorDialog.askLineSeparator("right", this.parent, this.rightDocument, this.rightSide.getSettings());

      this.rightDocument = new LineSeparatorHolder(lineSeparator);
      if (!saveSide(this.rightSide, this.fileType.getRightSide(), lineSeparator)) {
        return false;
      }
      this.rightModified.clear();
    }
    update();
    return true;
  }

  private boolean saveSide(ResultWriter writer, Side side, LineSeparator newSeparator) {
    try {
      writer.write(side.getFile(), newSeparator);
      return true;
    } catch (IOException e) {

      ConflictChecker.showError(SaveStrings.saveLabel(), SaveStrings.saveErrorMessage(e), null, false, this.parent);
      return false;
    }
  }
}
