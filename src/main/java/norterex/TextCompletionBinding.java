package norterex;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

final class TextCompletionBinding extends CompletionBinding {
  final TextField target;
  private final KeyStroke keyStroke;

  TextCompletionBinding(TextField textField, CompletionProvider provider, KeyStroke keyStroke, TextField target) {
    super(textField, provider, keyStroke);
    this.target = target;
    this.keyStroke = keyStroke;
  }

  /**
   * Opens the proposals as the completion key stroke does, by sending that key stroke to the
   * target's control.
   */
  void showProposals() {
    Control control = this.target.getControl();
    if (control.isDisposed()) {
      return;
    }
    Event event = new Event();
    event.keyCode = this.keyStroke.getNaturalKey();
    event.character = (char) this.keyStroke.getNaturalKey();
    event.stateMask = this.keyStroke.getModifierKeys();
    control.notifyListeners(SWT.KeyDown, event);
  }

  /**
   * Fills the target with the whole proposal and puts the caret at its end, then checks for a
   * trailing separator once this event has finished.
   */
  protected void accept(@NotNull ProposalItem proposal) {
    this.target.setText(proposal.getContent());
    this.target.select(proposal.getContentLength(), proposal.getContentLength());
    this.target.getControl().getDisplay().asyncExec(new TrailingSeparatorCheck(this));
  }

  protected boolean isTriggerChar(char character) {
    return true;
  }

  protected boolean autoInsert() {
    return true;
  }
}
