package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/**
 * Base for actions that copy one string from the selected revision-list item to the clipboard;
 * subclasses supply the string through getText.
 */
abstract class RevisionListCopyAction extends NodeAction {

  private final Display display;

  public static UiAction createPathCopy(RevisionListModel model, Display display) {
    return new CopyRelativePathAction(model, display);
  }

  public static UiAction createNameCopy(RevisionListModel model, Display display) {
    return new CopyNameAction(model, display);
  }

  public static UiAction createTagCopy(RevisionListModel model, Display display) {
    return new CopyTagAction(model, display);
  }

  /**
   * Whatever the factory's name says, this builds the action that copies the sha.
   */
  public static UiAction createRenamedCopy(@NotNull RevisionListModel model, Display display) {
    return new CopyShaAction(model, display);
  }

  RevisionListCopyAction(@NotNull RevisionListModel model, Display display) {
    super(model);
    this.display = display;
    // Registers for selection changes so the enabled state follows the model; the model keeps a
    // reference to this action from here on.
    model.addListener(this);
  }

  protected abstract String getText(RevisionListModel model);

  /**
   * Final, so every subclass copies through getText and the same display.
   */
  protected final void copyToClipboard(@NotNull RevisionListModel model) {
    String text = getText(model);
    // A null text from getText is passed to UiUtils unchanged.
    UiUtils.copyToClipboard(text, display);
  }

  @Override
  protected void doAction(Object arg) {
    // The argument is cast without a check, so callers must pass the RevisionListModel this action
    // was built with.
    RevisionListModel model = (RevisionListModel) arg;
    copyToClipboard(model);
  }
}
