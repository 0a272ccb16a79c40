package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.swt.widgets.Text;

/**
 * Ctrl+Space completion for text widgets backed by a CompletionSource.
 */
public final class CompletionPopup implements ProposalProvider {
   private static final KeyStroke keyStroke;
   private final TextWidget textControl;
   private final CompletionSource source;

   static {
      // A fixed literal key string; parse failure means a broken environment, so it is turned into
      // an unchecked error at class load.
      try {
         keyStroke = KeyStroke.getInstance("Ctrl+Space");
      } catch (ParseException e) {
         throw new CheckFailedException("could not parse keystroke");
      }
   }

   public static void install(Text t, CompletionSource source) {
      if(t == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         install(new TextFieldAdapter(t), source);
      }
   }

   private CompletionPopup(TextWidget textControl, CompletionSource source) {
      if(textControl == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(source == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         this.textControl = textControl;
         this.source = source;
      }
   }

   /**
    * Returns no proposals for empty text or while text is selected.
    */
   public List computeProposals(String text, int offset) {
      List result;
      int wordStart;
      if(text.length() != 0 && !this.textControl.hasSelection()) {
         wordStart = findWordStart(text, offset);
         result = this.proposalsFor(text, offset, wordStart);
         // If the current word gives nothing, retry with an empty prefix at the caret to list all
         // candidates.
         if(result.isEmpty() && wordStart < offset) {
            result = this.proposalsFor(text, offset, offset);
         }

         if(result != null) {
            return result;
         }
      } else {
         result = Collections.emptyList();
         if(result != null) {
            return result;
         }
      }

      throw new IllegalStateException("@NotNull method must not return null");
   }

   private List proposalsFor(String text, int offset, int proposalStart) {
      // prefix is the text between the word start and the caret, e.g. "foo(ab|" yields "ab".
      String prefix = text.substring(proposalStart, offset);
      // LinkedHashSet drops duplicate strings but keeps the source's sort order.
      LinkedHashSet proposalSet = new LinkedHashSet(this.source.complete(prefix));
      ArrayList result = new ArrayList(proposalSet.size());
      Iterator proposalIterator = proposalSet.iterator();

      while(proposalIterator.hasNext()) {
         String candidate = (String)proposalIterator.next();
         result.add(new TextProposal(candidate, proposalStart));
      }

      return result;
   }

   /**
    * A null source quietly installs nothing, unlike a null widget.
    */
   private static void install(TextWidget textControl, CompletionSource source) {
      if(textControl == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(source == null) {
         return;
      }

      CompletionPopup completionPopup = new CompletionPopup(textControl, source);
      // Constructed only for its side effect of hooking the widget; the object is not kept.
      new ProposalApplier(textControl, completionPopup, keyStroke, textControl);
   }

   /**
    * Walks left from the boundary to just after the last space, '(', '[' or newline, or to 0.
    */
   private static int findWordStart(String text, int boundary) {
      int i;
      for(i = boundary; i > 0 && " ([\n".indexOf(text.charAt(i - 1)) < 0; --i) {
         ;
      }

      return i;
   }

}
