package norterex;

import org.eclipse.swt.graphics.Color;

/**
 * Styles exactly one row per pair. The highlight provider is looked up on every call, so switching
 * providers takes effect without rebuilding this object.
 */
final class CommitColorProvider implements ItemStyler {
   private final CommitLog revisions;
   private final HighlightSource highlights;

   public CommitColorProvider(CommitLog revisions, HighlightSource highlights) {
      this.revisions = revisions;
      this.highlights = highlights;
   }

   public int getRow(CommitPair pair) {
      // A pair that is not listed gives -1 here and 0 as its end.
      return this.revisions.indexOf(pair);
   }

   public int getNextRow(CommitPair pair) {
      // The end is exclusive: the row after the pair's own row.
      return this.revisions.indexOf(pair) + 1;
   }

   public Color getForeground(CommitPair pair) {
      if (pair == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return this.highlights.getHighlights().getRowColor(pair);
      }
   }

   public Color getBackground(CommitPair pair) {
      if (pair == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // The active provider must give a non-null outline, or this throws IllegalStateException.
         Color result = this.highlights.getHighlights().getOutlineColor(pair);
         if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
         } else {
            return result;
         }
      }
   }

   public Color getOutlineColor(Object obj) {
      return this.getBackground((CommitPair)obj);
   }

   public Color getColor(Object obj) {
      return this.getForeground((CommitPair)obj);
   }

   public int getEnd(Object obj) {
      return this.getNextRow((CommitPair)obj);
   }

   public int getStart(Object obj) {
      return this.getRow((CommitPair)obj);
   }
}
