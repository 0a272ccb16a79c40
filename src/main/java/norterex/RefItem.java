package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

/**
 * A HEAD ref is drawn as a diamond and any other ref as a branch tag with a remote or tag icon.
 * Its fill comes from colorFor, and fillColor is passed only as the icon color.
 */
class RefItem extends RowItem {
   final ListRow layout2;
   final boolean colored2;
   final int rowId;
   final int cellHeight;
   final Color borderColor;
   final Color fillColor;
   final RouteEndpoint owner;

   RefItem(RouteEndpoint row, GraphRef ref, String label, ListRow layout, boolean colored, int rowId, int cellHeight, Color borderColor, Color fillColor) {
      super(row, ref, label, colored, layout);
      this.owner = row;
      this.layout2 = layout;
      this.colored2 = colored;
      this.rowId = rowId;
      this.cellHeight = cellHeight;
      this.borderColor = borderColor;
      this.fillColor = fillColor;
   }

   @Override
   protected int drawItem(GC gc, int left) {
      return this.ref.isHead() ? RouteEndpoint.drawDiamond(gc, left, this.rowId, this.cellHeight, this.borderColor, this.colorFor(this.ref), this.label) : RouteEndpoint.drawBranchTag(gc, left, this.rowId, this.cellHeight, this.borderColor, this.colorFor(this.ref), this.fillColor, this.ref.isRemote(), this.ref.isTag(), this.label);
   }
}
