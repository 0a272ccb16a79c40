package norterex;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Colors each row by the age of its revision: the revisions are listed oldest first, and the newer
 * a revision is, the stronger the tint of its rows. The shades are created on the first setData
 * and kept until disposeColors.
 */
final class ScaledColorProvider extends ColorProviderBase {
   /** Number of distinct shades between the oldest and the newest revision. */
   private static final int STEPS = 8;

   private final Display display;
   /**
    * Empty until setData, so indexOf gives -1 and rows keep the scheme's colors.
    */
   private List revisions = Collections.EMPTY_LIST;
   private Color[] shades;

   ScaledColorProvider(ColorScheme scheme, Display display) {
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
         this.revisions = entries.getCommits();
         // The shades are created once. Later calls only replace the revision list until
         // disposeColors clears them.
         if (this.shades == null) {
            this.shades = new Color[STEPS];
            // The system color belongs to the display and is not disposed here.
            Color white = this.display.getSystemColor(SWT.COLOR_WHITE);
            // Needed only for blending, so it is disposed once the shades exist.
            Color newest = new Color(this.display, 255, 214, 150);
            for (int i = 0; i < STEPS; i++) {
               // Step 0 is the faintest shade, for the oldest revisions.
               RGB rgb = Fonts.blendColors(white, newest, (double)(i + 1) / STEPS);
               this.shades[i] = new Color(this.display, rgb);
            }
            // The shades are separate Color objects, so this one can go.
            newest.dispose();
         }
      }
   }

   @Override
   protected Color getRowColor(CommitPair pair) {
      if (pair == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return this.shadeFor(pair.getFirst());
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

   /**
    * Safe to call twice; setData creates the shades again afterwards.
    */
   public void disposeColors() {
      if (this.shades != null) {
         for (int i = 0; i < this.shades.length; i++) {
            this.shades[i].dispose();
         }
         // Nulled so that a second call does nothing and shadeFor returns null until the next
         // setData.
         this.shades = null;
      }
   }

   /**
    * An unlisted revision, or one seen before setData, keeps the scheme's color.
    */
   private Color shadeFor(Revision revision) {
      if (revision == null || this.shades == null) {
         return null;
      }
      // indexOf is a linear search by equals, run once for each row drawn.
      int index = this.revisions.indexOf(revision);
      if (index < 0) {
         return null;
      }
      int count = this.revisions.size();
      // With 5 revisions: index 0 gives step 0, index 2 gives 14/4 = 3, index 4 gives 7. A single
      // revision gets the strongest shade. The long cast keeps index * 7 from overflowing.
      int step = count <= 1 ? STEPS - 1 : (int)((long)index * (STEPS - 1) / (count - 1));
      return this.shades[step];
   }
}
