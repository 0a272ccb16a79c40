package norterex;

import org.eclipse.jface.bindings.keys.KeyStroke;

/**
 * Inserts a chosen TextProposal in place of the typed word.
 */
final class ProposalApplier extends TextCompletionHandler {
   final TextWidget textControl;

   ProposalApplier(TextWidget widget, ProposalProvider provider, KeyStroke stroke, TextWidget textControl) {
      super(widget, provider, stroke);
      this.textControl = textControl;
   }

   @Override
   protected void applyProposal(CompletionProposal proposal) {
      if(proposal == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         TextProposal textProposal = (TextProposal)proposal;
         int offset = textProposal.offset;
         String text = textProposal.getText();
         // Selects from the word start to the caret so insertText replaces the typed prefix.
         this.textControl.setSelection(offset, this.textControl.getCaretOffset());
         this.textControl.insertText(text);
         // After inserting, the extension is selected, e.g. "dir/a.txt" at offset 5 selects
         // offsets 10-14 (".txt").
         int dot = text.lastIndexOf(46);
         int sep = Math.max(text.lastIndexOf(47), text.lastIndexOf(92));
         // A dot that leads the file name, as in ".gitignore", or no dot at all, leaves the caret
         // after the text.
         if(dot > 0 && dot > sep + 1) {
            this.textControl.setSelection(offset + dot, offset + text.length());
         }

      }
   }

   @Override
   protected boolean autoInsertSingleProposal() {
      return false;
   }

   @Override
   protected boolean isAutoActivationChar(char ch) {
      return false;
   }
}
