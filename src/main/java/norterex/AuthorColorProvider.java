package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Colors each row by the author label of its revision: every label of the log gets a hue of its
 * own, spread evenly around the color circle and blended with white. The colors are created on
 * setData and kept until disposeColors.
 */
final class AuthorColorProvider extends ColorProviderBase {
   private final Display display;
   private final Map colorsByLabel = new HashMap();

   AuthorColorProvider(ColorScheme scheme, Display display) {
      super(scheme);
      if (scheme == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (display == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         this.display = display;
      }
   }

   public void setData(CommitLog entries) {
      if (entries == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         // The colors of the previous log are disposed first, so repeated setData calls don't
         // leave them allocated.
         this.disposeColors();
         int count = entries.getLabels().size();
         Color white = this.display.getSystemColor(SWT.COLOR_WHITE);
         int index = 0;
         for (Iterator iterator = entries.getLabels().iterator(); iterator.hasNext(); index++) {
            // The hue steps by 360/count degrees: with 4 labels the hues are 0, 90, 180 and 270.
            // With count 0 the loop never runs.
            Color hue = new Color(this.display, new RGB(360f * index / Math.max(count, 1), 0.6f, 1f));
            this.colorsByLabel.put(iterator.next(), new Color(this.display, Fonts.blendColors(white, hue, 0.35)));
            // Only the blended color is kept; the pure hue is just a step and is disposed right
            // away.
            hue.dispose();
         }
      }
   }

   @Override
   protected Color getRowColor(CommitPair pair) {
      if (pair == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         Revision revision = pair.getFirst();
         // Rows without a revision or label, or with a label unknown since the last setData, get
         // no color.
         return revision == null || revision.getLabel() == null ? null : (Color)this.colorsByLabel.get(revision.getLabel());
      }
   }

   /**
    * Outlines keep the scheme's colors: a colored row is outlined in the scheme's border color.
    */
   @Override
   protected Color getOutlineColor(CommitPair pair) {
      if (pair == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return this.getRowColor(pair) == null ? null : this.scheme.getBorder();
      }
   }

   public void disposeColors() {
      for (Iterator iterator = this.colorsByLabel.values().iterator(); iterator.hasNext(); ) {
         ((Color)iterator.next()).dispose();
      }
      // Cleared after disposing, so getRowColor never hands out a disposed color.
      this.colorsByLabel.clear();
   }
}
