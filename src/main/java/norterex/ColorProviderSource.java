package norterex;

/**
 * Hands out the color provider that is active in the view at the time of the call.
 */
final class ColorProviderSource implements HighlightSource {
   final CommitGraphView owner;

   ColorProviderSource(CommitGraphView owner) {
      this.owner = owner;
   }

   public ColorProviderBase getHighlights() {
      // Read on each call, so a switch of the active provider takes effect without registering
      // again.
      return this.owner.activeColors;
   }
}
