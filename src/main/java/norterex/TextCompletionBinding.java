package norterex;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.jetbrains.annotations.NotNull;

final class TextCompletionBinding extends CompletionBinding {
  final TextField target;

  TextCompletionBinding(TextField textField, CompletionProvider provider, KeyStroke keyStroke, TextField target) {
    super(textField, provider, keyStroke);
    this.target = target;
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
