package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Highlights the selected revision and every revision listed after it. The row color is used for
 * the selected revision, and a darkened copy of it is used for outlines.
 */
final class HighlightColors extends ColorProviderBase {
   private final Display display;
   private Revision selected;
   private Color selectedColor;
   private Color relatedColor;
   private List revisions;

   HighlightColors(ColorScheme scheme, Display display) {
      super(scheme);
      if (scheme == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (display == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         this.display = display;
      }
   }

   @Override
   protected Color getRowColor(CommitPair wo) {
      if (wo == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return this.colorFor(this.selectedColor, wo);
      }
   }

   @Override
   protected Color getOutlineColor(CommitPair wo) {
      if (wo == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return this.colorFor(this.relatedColor, wo);
      }
   }

   public void setRevisions(CommitLog entries) {
      if (entries == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.revisions = entries.getCommits();
         // The last revision is selected by default. An empty list leaves nothing selected, so
         // nothing is highlighted.
         this.selected = this.revisions.size() > 0 ? (Revision)CollectionUtils.last(this.revisions) : null;
         // The colors are created once and kept across calls. disposeColors nulls them, so the
         // next call here recreates them.
         if (this.selectedColor == null) {
            this.selectedColor = new Color(this.display, 224, 232, 255);
         }

         if (this.relatedColor == null) {
            this.relatedColor = darken(this.selectedColor);
         }

      }
   }

   /**
    * Safe to call twice, because each color is nulled after it is disposed.
    */
   public void disposeColors() {
      if (this.selectedColor != null) {
         this.selectedColor.dispose();
         this.selectedColor = null;
      }

      if (this.relatedColor != null) {
         this.relatedColor.dispose();
         this.relatedColor = null;
      }

   }

   public void setSelected(Revision selected) {
      this.selected = selected;
   }

   /**
    * Compares list positions. indexOf gives -1 for a revision that is not listed, so an unlisted
    * row never matches a listed selection. Needs setRevisions to have run whenever a revision is
    * selected.
    */
   private Color colorFor(Color color, CommitPair pair) {
      if (pair == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (this.selected == null) {
         return null;
      } else {
         Revision orig = pair.getFirst();
         return orig != null && Equality.compare(this.revisions.indexOf(orig), this.revisions.indexOf(this.selected)) >= 0 ? color : null;
      }
   }

   /**
    * Scales each channel to 70%, for example 224,232,255 becomes 156,162,178; the fractions are
    * cut off.
    */
   private static Color darken(Color color) {
      int red = Math.max((int)((double)color.getRed() * 0.7D), 0);
      int green = Math.max((int)((double)color.getGreen() * 0.7D), 0);
      int blue = Math.max((int)((double)color.getBlue() * 0.7D), 0);
      return new Color(color.getDevice(), red, green, blue);
   }
}
