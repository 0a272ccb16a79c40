package norterex;

import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.widgets.Control;

/**
 * Content completion on a text widget: the proposals for the text before the caret are shown in a
 * popup when the key stroke is pressed or an auto-activation character is typed, and the chosen
 * one is applied by the subclass.
 */
abstract class TextCompletionHandler extends CompletionPopupController {

   protected TextCompletionHandler(TextWidget widget, ProposalProvider provider, KeyStroke stroke) {
      super(widget, provider, stroke);
   }

   /**
    * Whether a single proposal is applied at once instead of being shown.
    */
   protected abstract boolean autoInsertSingleProposal();

   /**
    * Whether typing the character opens the popup.
    */
   protected abstract boolean isAutoActivationChar(char ch);

   @Override
   protected final boolean isTriggerChar(char ch) {
      // The trigger characters are exactly the auto-activation characters, so subclasses decide
      // both through isAutoActivationChar.
      return isAutoActivationChar(ch);
   }

   /**
    * Completion works while the widget's control is enabled.
    */
   @Override
   protected boolean isEnabled() {
      Control control = this.control;
      // The disposed check comes first, because SWT throws when isEnabled is called on a disposed
      // control.
      return !control.isDisposed() && control.isEnabled();
   }

   @Override
   protected void showPopup() {
      List proposals = getProposals();
      // With exactly one proposal and auto-insert on, that proposal is applied without a popup.
      // Zero proposals, or more than one, always go to showPopupOrBeep.
      if (proposals.size() == 1 && autoInsertSingleProposal()) {
         applyProposal((CompletionProposal) proposals.get(0));
      } else {
         showPopupOrBeep(false);
      }
   }
}
