package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * A single ref label within a row. colorFor returns the style's ref color only for structured
 * output. Otherwise it returns null and the draw helpers only measure.
 */
abstract class RowItem {
   protected final GraphRef ref;
   protected final String label;
   final boolean colored;
   final ListRow layout;
   final RouteEndpoint row;

   protected RowItem(RouteEndpoint row, GraphRef ref, String label, boolean colored, ListRow layout) {
      this.row = row;
      this.colored = colored;
      this.layout = layout;
      this.ref = ref;
      this.label = label;
   }

   protected abstract int drawItem(GC gc, int left);

   public final Color colorFor(GraphRef ref) {
      if (ref == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         return this.colored ? this.layout.style.getNodeColor(this.row, ref, this.layout.expanded) : null;
      }
   }
}
