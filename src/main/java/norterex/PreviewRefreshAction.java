package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/**
 * The refresh button of a comparison preview. It is enabled for the default color override once
 * the model has loaded, and while a comparison runs it shows a spinner and a busy label.
 */
final class PreviewRefreshAction extends ColorOverrideAction {
  private final ComparePreviewBase _preview;
  private final ComparePreview _model;
  private ThrottledImageHolder spinner;
  private Image image;
  private String text;

  public PreviewRefreshAction(@NotNull ColorOverrideModel target, ComparePreviewBase preview, ComparePreview model) {
    super(target);

    _preview = preview;
    _model = model;

    target.register(this);
  }

  @Override
  protected boolean isEnabled(@NotNull ColorOverrideModel target) {
    return target.isDefault() && this._model.isLoaded();
  }

  @Override
  protected void execute(@NotNull ColorOverrideModel target) {
    // The return value is ignored, so refresh proceeds even when there are unsaved edits.
    _preview.hasChanges();
    _preview.moveToChange(ScrollTarget.TO_FIRST_CHANGE);
  }

  @Override
  public void perform() {
    super.perform();

    ColorOverrideModel model = (ColorOverrideModel)getTarget();
    // A non-null theme marks a comparison in progress, which switches the action to its busy
    // state.
    boolean running = model.getTheme() != null;
    // The busy state follows the theme after every perform, so it also switches back off once the
    // comparison ends.
    setBusy(running);
  }

  /**
   * Only the first refresh image assigned from outside creates the spinner; later calls, including
   * the spinner's own frames, only update the image.
   */
  @Override
  public void setImage(Image image) {
    super.setImage(image);
    if (spinner != null) {
      return;
    }
    if (image == null) {
      return;
    }
    // The image is compared by identity with the shared refresh image.
    if (image != ComparePreviewImages.getRefreshImage()) {
      return;
    }

    this.image = image;
    // Once the spinner exists, its own frames pass through this method and take the early return
    // above.
    spinner = new SpinnerAnimation(this);
  }

  @Override
  public void setText(String text) {
    // The caller's text is remembered so it can be restored after the busy label; setBusy bypasses
    // this field.
    this.text = text;
    super.setText(text);
  }

  /**
   * Synchronized so that switching between busy and idle, label and image changes do not
   * interleave.
   */
  private synchronized void setBusy(boolean busy) {
    if (busy) {
      if (spinner != null) {
        spinner.setActive(true);
      }

      String text = DialogStrings.appendEllipsis("Refreshing");
      // super.setText leaves the saved caller text untouched, so it can be restored later.
      super.setText(text);
    }
    else {
      // The static image is restored only when both the spinner and the saved image exist.
      if (spinner != null) {
        if (image != null) {
          spinner.setActive(false);
          // The saved refresh image replaces the last spinner frame.
          super.setImage(image);
        }
      }

      // Falls back to "Refresh" if no text was ever set.
      String text = this.text != null ? this.text : "Refresh";
      super.setText(text);
    }
  }
}
