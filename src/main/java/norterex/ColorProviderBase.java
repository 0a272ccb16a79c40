package norterex;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Color;

/**
 * Colors of the commit graph view's rows: the row color and the outline color of each commit
 * pair, null where a row keeps the scheme's colors. Only one provider is active at a time.
 */
abstract class ColorProviderBase implements LineColorProvider {
   protected final ColorScheme scheme;

   protected ColorProviderBase(ColorScheme scheme) {
      if (scheme == null) {
         // The annotation alone checks nothing at run time, so null is rejected here.
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      this.scheme = scheme;
   }

   protected abstract Color getRowColor(CommitPair pair);

   protected abstract Color getOutlineColor(CommitPair pair);

   /**
    * Disposes the colors the provider made; safe to call more than once.
    */
   public abstract void disposeColors();

   public Color getSideColor(boolean active) {
      // The active side gets the scheme's background, the inactive side its shadow.
      return active ? this.scheme.getBackground() : this.scheme.getShadow();
   }

   public Color getDefaultColor() {
      return this.scheme.getText();
   }

   public Color getBorderColor() {
      return this.scheme.getBorder();
   }

   /**
    * The row color of the line's commit pair; null keeps the text's background.
    */
   public Color getBackgroundColor(int line, ScrollableView view, boolean highlight) {
      CommitPair pair = pairAt(line, view);
      // Rows that are not commit pairs, and lines outside the view, get no row color.
      return pair == null ? null : this.getRowColor(pair);
   }

   /**
    * The outline above the first line of a run of lines with the same outline color.
    */
   public Color getSourceColor(int line, ScrollableView view) {
      Color color = this.outlineAt(line, view);
      return color != null && !color.equals(this.outlineAt(line - 1, view)) ? color : null;
   }

   /**
    * The outline below the last line of a run of lines with the same outline color.
    */
   public Color getTargetColor(int line, ScrollableView view) {
      Color color = this.outlineAt(line, view);
      return color != null && !color.equals(this.outlineAt(line + 1, view)) ? color : null;
   }

   /**
    * Commit rows are colored as a whole, so no line has spans of its own.
    */
   public List getInlineSpans(int line, ScrollableView view) {
      return Collections.emptyList();
   }

   /**
    * The commit pair of the nearest line above, else below; a line is never inserted into an empty
    * view.
    */
   public Object findNearestRow(int line, ScrollableView view) {
      // The start is clamped to the last row, so a line past the end searches from the bottom.
      for (int i = Math.min(line, view.getRowCount() - 1); i >= 0; i--) {
         Object row = view.getRow(i);
         if (row != null) {
            return row;
         }
      }
      // Reached only when no row at or above the line is non-null.
      for (int i = line + 1; i < view.getRowCount(); i++) {
         Object row = view.getRow(i);
         if (row != null) {
            return row;
         }
      }
      // Only reached when every row is null, an empty view included.
      throw new CheckFailedException();
   }

   private Color outlineAt(int line, ScrollableView view) {
      CommitPair pair = pairAt(line, view);
      return pair == null ? null : this.getOutlineColor(pair);
   }

   private static CommitPair pairAt(int line, ScrollableView view) {
      // Out-of-range lines and rows that are not pairs both count as no pair.
      if (line < 0 || line >= view.getRowCount()) {
         return null;
      }
      Object row = view.getRow(line);
      return row instanceof CommitPair ? (CommitPair)row : null;
   }

   /**
    * The view is disposed: the provider's colors are released.
    */
   public void reset() {
      // Reset only disposes, so disposeColors must bear being called again.
      disposeColors();
   }
}
