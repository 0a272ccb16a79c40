package norterex;

import org.eclipse.swt.graphics.Color;

/**
 * Colors of the commit graph view's rows: the row color and the outline color of each commit
 * pair, null where a row keeps the scheme's colors. Only one provider is active at a time.
 */
abstract class ColorProviderBase implements LineColorProvider {
   protected final ColorScheme scheme;

   protected ColorProviderBase(ColorScheme scheme) {
      if (scheme == null) {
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

   /**
    * The view is disposed: the provider's colors are released.
    */
   public void reset() {
      disposeColors();
   }
}
