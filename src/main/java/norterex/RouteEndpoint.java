package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * One endpoint per commit object. It keeps two-way links to other endpoints, both plain and extra,
 * plus the route paths through its row, and it measures and paints that row.
 */
public final class RouteEndpoint implements Commit {
   private final List parents;
   private final List children;
   private final List lines;
   private final Object commit;
   /**
    * The extra lists are created lazily by linkChild and stay null until the first extra link, so
    * every reader checks for null.
    */
   private List extraParents;
   private List extraChildren;
   private int column;
   private int laneCount;
   /**
    * The constructor sets this to -1, meaning not yet assigned; setRow accepts only one distinct
    * value.
    */
   private int row;
   /**
    * This is the inclusive pixel span of the "..." tag from the last drawRow. It is null when no
    * "..." was drawn.
    */
   private org.eclipse.swt.graphics.Point hitRange;
   private RowContext layoutStyle;
   private CommitNode rowNode;

   public RouteEndpoint(Object commit) {
      if (commit == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.parents = new ArrayList();
         this.children = new ArrayList();
         this.lines = new ArrayList();
         this.row = -1;
         this.commit = commit;
      }
   }

   /**
    * Returns column. drawLabel multiplies it by lineHeight to get the label's x offset.
    */
   public int getHeight() {
      return this.column;
   }

   /**
    * Merges parents and then extraParents into a fresh read-only list. Plain links always come
    * first.
    */
   public List getChildren() {
      List list = new ArrayList();
      list.addAll(this.parents);
      if (this.extraParents != null) {
         list.addAll(this.extraParents);
      }

      return Collections.unmodifiableList(list);
   }

   /**
    * Merges children and then extraChildren into a fresh copy. Unlike getChildren the copy can be
    * modified, but doing so never changes this endpoint.
    */
   public List getLines() {
      List list = new ArrayList();
      list.addAll(this.children);
      if (this.extraChildren != null) {
         list.addAll(this.extraChildren);
      }

      return list;
   }

   /**
    * Returns row, which stays -1 until setRow runs.
    */
   public int getWidth() {
      return this.row;
   }

   /**
    * Measures the row without placing it. With a cache and painting enabled, the width is cached
    * per endpoint and line height, and a stored value of zero or less counts as a miss and is
    * recomputed.
    */
   public int layoutLineSimple(int lineHeight, boolean paintingEnabled, GC gc, LayoutProvider layoutProvider, ImageCache imageCache) {
      int width;
      if (imageCache != null && paintingEnabled) {
         width = imageCache.getValue(this, lineHeight);
         if (width <= 0) {
            width = this.drawRow(lineHeight, paintingEnabled, gc, layoutProvider, null);
            imageCache.putValue(this, lineHeight, width);
         }

         return width;
      } else {
         return this.drawRow(lineHeight, paintingEnabled, gc, layoutProvider, null);
      }
   }

   /**
    * Paints the row at listRow's position and returns its width in pixels. On a cache miss the
    * width is measured first, because the cache image must be created at that size. The row is
    * then drawn into the image at origin 0,0 and copied to gc.
    */
   public int layoutLine(int lineHeight, boolean paintingEnabled, GC gc, LayoutProvider layoutProvider, ListRow listRow, ImageCache imageCache) {
      if (layoutProvider == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if (listRow == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else if (!paintingEnabled) {
         return this.drawRow(lineHeight, paintingEnabled, gc, layoutProvider, listRow);
      } else {
         Image image = imageCache != null ? imageCache.getImage(this, lineHeight) : null;
         int width;
         if (image != null) {
            gc.drawImage(image, listRow.columnIndex, listRow.rowIndex);
            return image.getBounds().width;
         } else if (imageCache != null) {
            width = this.drawRow(lineHeight, paintingEnabled, gc, layoutProvider, null);
            Image cacheImage = imageCache.createImage(this, lineHeight, gc.getDevice(), width, lineHeight);
            GC cacheGc = new GC(cacheImage);
            Color oldColor = cacheGc.getBackground();
            cacheGc.setBackground(gc.getDevice().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
            cacheGc.fillRectangle(0, 0, width, lineHeight);
            cacheGc.setBackground(oldColor);
            // The copy of listRow has column and row index 0 so the drawing lands at the image
            // origin instead of the list position.
            this.drawRow(lineHeight, paintingEnabled, cacheGc, layoutProvider, new ListRow(0, 0, listRow.selected, listRow.enabled, listRow.expanded, listRow.visible, listRow.color, listRow.style, listRow.decoration));
            gc.drawImage(cacheImage, listRow.columnIndex, listRow.rowIndex);
            // Only the temporary GC is disposed here. The image itself was created through
            // imageCache.
            cacheGc.dispose();
            return width;
         } else {
            return this.drawRow(lineHeight, paintingEnabled, gc, layoutProvider, listRow);
         }
      }
   }

   public Object getData() {
      Object data = this.commit;
      if (data == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return data;
      }
   }

   public int getIndex() {
      return this.row;
   }

   /**
    * The plain and the extra parent links, as getChildren gives them.
    */
   public List getParents() {
      return getChildren();
   }

   public Object getTreeNode() {
      return this.commit;
   }

   /**
    * The graph node of the commit the endpoint stands for, whose name the arrows of its routes
    * show.
    */
   public CommitRefNode getRef() {
      return (CommitRefNode) getData();
   }

   public void setData(CommitNode row) {
      this.rowNode = row;
   }

   /**
    * Null until setData has run.
    */
   public CommitNode getRow() {
      return this.rowNode;
   }

   public Pair pairAt(int column) {
      for (Object line : this.lines) {
         RoutePath track = (RoutePath)line;
         PathNodeType type = track.arrowAt(this, column);
         if (type != null) {
            return new Pair(track, type);
         }
      }
      return null;
   }

   public RowContext getElement() {
      RowContext element = this.layoutStyle;
      if (element == null) {
         throw new IllegalStateException("@NotNull method must not return null");
      } else {
         return element;
      }
   }

   public void setElement(RowContext element) {
      if (element == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else {
         this.layoutStyle = element;
      }
   }

   /**
    * Returns the first path, in track-index order, whose offset at this endpoint equals offset, or
    * null if none does. A matching path is required to have a marker here.
    */
   public MergeOutput getLine(int offset) {
      for (Object line : this.lines) {
         RoutePath track = (RoutePath)line;
         if (track.offsetAt(this) == offset) {
            RouteMarker marker = Guard.requireNonNull(track.markerAt(this));
            return new MergeOutput(track, marker);
         }
      }

      return null;
   }

   @Override
   public String toString() {
      return this.commit.toString() + " " + this.lines;
   }

   /**
    * This is a read-only view, so it reflects later addLine calls.
    */
   public List getLines2() {
      return Collections.unmodifiableList(this.lines);
   }

   /**
    * True when x lies inside the "..." tag span, bounds included. It is false before any drawRow
    * and when the refs fit.
    */
   public boolean isVisible(int x) {
      if (this.hitRange == null) {
         return false;
      } else {
         return this.hitRange.x <= x && x <= this.hitRange.y;
      }
   }

   public void setColumn(int column) {
      this.column = column;
   }

   public void setLaneCount(int count) {
      this.laneCount = count;
   }

   /**
    * Repeating the current value is allowed. Any other value after the first throws, with the old
    * value, the new value and this endpoint in the message.
    */
   public void setRow(int row) {
      if (this.row != -1 && this.row != row) {
         throw new CheckFailedException(String.valueOf(this.row + " " + row + " " + this));
      } else {
         this.row = row;
      }
   }

   /**
    * asExtra true makes an extra link and false makes a plain link. Returns false when that link
    * already existed.
    */
   public boolean linkTo(RouteEndpoint other, boolean asExtra) {
      return asExtra ? this.linkChild(other) : this.linkParent(other);
   }

   /**
    * Duplicates by equals are ignored. lines stays sorted by track index after each insert, which
    * drawConnectors and getLine rely on.
    */
   public void addLine(RoutePath path) {
      if (!this.lines.contains(path)) {
         this.lines.add(path);
         Collections.sort(this.lines, new RoutePathLaneComparator(this));
      }

   }

   /**
    * Returns the row width measured from startX. With listRow null it only measures: all colors
    * stay null, so the tag helpers skip painting. gc is still needed for text extents.
    */
   private int drawRow(int lineHeight, boolean paintingEnabled, GC gc, LayoutProvider layoutProvider, ListRow listRow) {
      if (layoutProvider == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      }

      boolean structuredOutput = listRow != null;
      if (structuredOutput) {
         // initColors is paired with dispose in the finally block.
         listRow.style.initColors(gc.getDevice());
      }

      Color oldBackground = structuredOutput ? gc.getBackground() : null;
      Color oldForeground = structuredOutput ? gc.getForeground() : null;
      // The font is always restored because the ref loop switches to the label font.
      Font oldFont = gc.getFont();

      try {
         int startX = structuredOutput ? listRow.columnIndex : 0;
         int laneYOffset = structuredOutput ? listRow.rowIndex : 0;
         int xOffset = startX;
         if (paintingEnabled) {
            if (structuredOutput) {
               this.drawConnectors(lineHeight, listRow, gc);
               this.drawLabel(lineHeight, listRow, gc);
            }

            // This reserves the lane area. Example: laneCount 2 and lineHeight 20 give 3 * 20 + 10
            // = 70 pixels before the first ref.
            xOffset += (this.laneCount + 1) * lineHeight + 10;
         }

         gc.setAntialias(SWT.ON);
         gc.setLineWidth(1);
         Color laneColor = structuredOutput ? listRow.style.getLaneColor(this, listRow.expanded) : null;
         Color branchTagFillColor = structuredOutput ? listRow.style.getHeadColor(listRow.expanded) : null;
         boolean isSelected = structuredOutput && listRow.selected;
         List refItems = new ArrayList();
         boolean usedArrowHead = false;

         // Groups with only a first ref become RefItem, except a remote HEAD, which only sets the
         // arrow flag. Second-only, third-only and split groups each get their own renderer, and
         // any other shape throws.
         for (Object item : layoutProvider.layout(this.layoutStyle)) {
            RefGroup refGroup = (RefGroup)item;
            if (!refGroup.isOnlyFirst()) {
               if (refGroup.isOnlySecond()) {
                  refItems.add(new LabelRendererWithModel(this, refGroup.getSecond(), refGroup.getSecondName(), listRow, structuredOutput, laneYOffset, lineHeight, laneColor, branchTagFillColor));
               } else if (refGroup.isOnlyThird()) {
                  refItems.add(new IconLabelRenderer(this, refGroup.getThird(), refGroup.getThirdName(), listRow, structuredOutput, laneYOffset, lineHeight, isSelected, laneColor));
               } else {
                  if (!refGroup.isSplit()) {
                     throw new CheckFailedException();
                  }

                  refItems.add(new TwoPartLabelRenderer(this, refGroup.getThird(), refGroup.getThirdName(), listRow, structuredOutput, laneYOffset, lineHeight, isSelected, laneColor, refGroup, branchTagFillColor));
               }
            } else if (isHeadRef(refGroup)) {
               // At most one remote HEAD is allowed per row.
               Guard.require(!usedArrowHead);
               usedArrowHead = true;
            } else {
               refItems.add(new RefItem(this, refGroup.getFirst(), refGroup.getFirstName(), listRow, structuredOutput, laneYOffset, lineHeight, laneColor, branchTagFillColor));
            }
         }

         // The span is reset on every draw so an earlier "..." span does not linger.
         this.hitRange = null;
         boolean drewRef = false;
         // maxRefX stays at the start of the ref area. The check below is made before each tag, so
         // the last full tag may extend past 200 pixels. Example: starting at 70, the first tag
         // that begins past 270 becomes "...".
         int maxRefX = xOffset;
         gc.setFont(Fonts.getResources().getSmallFont());

         for (Object item : refItems) {
            RowItem refItem = (RowItem)item;
            // once the refs take more than 200 pixels, the rest is shown as "..."
            boolean needArrow = xOffset - maxRefX > 200;
            // Adds a one-pixel gap between tags, but not before the first one.
            if (drewRef) {
               ++xOffset;
            } else {
               drewRef = true;
            }

            int next = xOffset + 1;
            int right;
            if (needArrow) {
               right = drawBranchTag(gc, next, laneYOffset, lineHeight, laneColor, refItem.colorFor(refItem.ref), branchTagFillColor, false, false, "...");
            } else {
               right = refItem.drawItem(gc, next);
            }

            xOffset = right + 1;
            if (needArrow) {
               // Records the "..." span for isVisible, and no further refs are drawn.
               this.hitRange = new org.eclipse.swt.graphics.Point(next, right);
               break;
            }
         }

         // The remote HEAD arrow always comes after all tags. In measure-only mode its color is
         // null, so it only adds width.
         if (usedArrowHead) {
            if (drewRef) {
               ++xOffset;
            }

            xOffset = drawArrowHead(gc, xOffset, laneYOffset, lineHeight, structuredOutput ? (listRow.isActive() ? listRow.color : branchTagFillColor) : null, true);
         }

         gc.setAntialias(SWT.DEFAULT);
         return xOffset - startX;
      } finally {
         if (structuredOutput) {
            gc.setBackground(oldBackground);
            gc.setForeground(oldForeground);
            listRow.style.dispose();
         }

         gc.setFont(oldFont);
      }
   }

   /**
    * Makes row a plain child of this and this a plain parent of row. Any extra link between the
    * two is dropped, so a pair is linked in only one kind.
    */
   private boolean linkParent(RouteEndpoint row) {
      if (this.children.contains(row)) {
         Guard.require(row.parents.contains(this));
         return false;
      } else {
         this.children.add(row);
         Guard.require(!row.parents.contains(this));
         row.parents.add(this);
         if (this.extraChildren != null) {
            this.extraChildren.remove(row);
         }

         if (row.extraParents != null) {
            row.extraParents.remove(this);
         }

         return true;
      }
   }

   /**
    * Makes an extra link in both directions and drops any plain link between the two. Both extra
    * lists are created on first use.
    */
   private boolean linkChild(RouteEndpoint row) {
      if (this.extraChildren == null) {
         this.extraChildren = new ArrayList();
      }

      if (this.extraChildren.contains(row)) {
         return false;
      } else {
         this.extraChildren.add(row);
         this.children.remove(row);
         if (row.extraParents == null) {
            row.extraParents = new ArrayList();
         }

         Guard.require(!row.extraParents.contains(this));
         row.extraParents.add(this);
         row.parents.remove(this);
         return true;
      }
   }

   /**
    * Each path draws into its own collector. All resulting renderers are gathered before any are
    * drawn so that they can be split by fill.
    */
   private void drawConnectors(int lineHeight, ListRow listRow, GC gc) {
      if (listRow == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         gc.setAntialias(SWT.ON);
         GraphCellGeometry gridLayout = new GraphCellGeometry(this, lineHeight, lineHeight, listRow.columnIndex, listRow.rowIndex);
         List pathRenderers = new ArrayList();

         for (Object line : this.lines) {
            RoutePath track = (RoutePath)line;
            PathCollector collector = new PathCollector(gc, listRow.style, listRow.isActive(), listRow.expanded);
            track.draw(this, gridLayout, collector);
            pathRenderers.addAll(collector.finishPaths());
         }

         // filled paths are drawn after all others
         List fills = new ArrayList();

         for (Object item : pathRenderers) {
            PathRenderer renderer = (PathRenderer)item;
            if (renderer.isFilled()) {
               fills.add(renderer);
            } else {
               renderer.draw();
            }
         }

         for (Object item : fills) {
            PathRenderer renderer = (PathRenderer)item;
            renderer.draw();
         }

      }
   }

   /**
    * The label sits column * lineHeight pixels right of the row start. Example: column 3 at
    * lineHeight 20 gives 60.
    */
   private void drawLabel(int lineHeight, ListRow listRow, GC gc) {
      if (listRow == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else {
         Color lineColor = listRow.style.getLineColor(this, listRow.isActive(), listRow.expanded);
         DecorationSpec decorationSpec = listRow.decoration.styleFor(this.layoutStyle);
         decorationSpec.paint(gc, lineHeight, listRow.columnIndex + this.getHeight() * lineHeight, listRow.rowIndex, lineColor, listRow.style.getDefaultColor());
      }
   }

   /**
    * Draws a pentagon pointing left around the text and returns its right edge. Example:
    * lineHeight 20 gives item height 17 and half height 8, so 40-pixel text gives right = left +
    * 52. Nothing is painted unless both colors are non-null.
    */
   public static int drawDiamond(GC gc, int left, int rowId, int lineHeight, Color strokeColor, Color fillColor, String text) {
      int top = rowTop(rowId);
      int itemHeight = itemHeight(lineHeight);
      int halfHeight = itemHeight / 2;
      Point stringSize = gc.stringExtent(text);
      int width = stringSize.x;
      int height = stringSize.y;
      int right = left + halfHeight + 2 + width + 2;
      if (strokeColor != null && fillColor != null) {
         int[] points = new int[]{left, top + itemHeight / 2, left + halfHeight, top + itemHeight - 1, right, top + itemHeight - 1, right, top, left + halfHeight, top};
         Color oldBackground = gc.getBackground();
         Color oldForeground = gc.getForeground();

         try {
            gc.setBackground(fillColor);
            gc.setForeground(strokeColor);
            gc.fillPolygon(points);
            gc.drawPolygon(points);
         } finally {
            gc.setBackground(oldBackground);
            gc.setForeground(oldForeground);
         }

         drawCenteredText(gc, left + halfHeight, rowId, lineHeight, strokeColor, height, text);
         return right;
      } else {
         return right;
      }
   }

   /**
    * Draws a rounded tag with the text 3 pixels in and returns its right edge. An icon adds its
    * size plus 2. Example: lineHeight 20 gives icon size 12, so 40-pixel text gives left + 44 + 14
    * = left + 58. The icon is filled when showRemoteIcon is set and outlined otherwise. Nothing is
    * painted unless both colors are non-null.
    */
   public static int drawBranchTag(GC gc, int left, int rowId, int lineHeight, Color strokeColor, Color fillColor, Color iconColor, boolean showRemoteIcon, boolean showTagIcon, String text) {
      Point stringSize = gc.stringExtent(text);
      int width = stringSize.x;
      int height = stringSize.y;
      int textLeft = left + 2 + 1;
      int right = left + 2 + width + 2;
      if (showRemoteIcon || showTagIcon) {
         textLeft += getIconSize(lineHeight) + 2;
         right += getIconSize(lineHeight) + 2;
      }

      if (strokeColor != null && fillColor != null) {
         int top = rowTop(rowId);
         int itemHeight = itemHeight(lineHeight);
         Color oldBackground = gc.getBackground();
         Color oldForeground = gc.getForeground();

         try {
            gc.setBackground(fillColor);
            gc.setForeground(strokeColor);
            gc.fillRoundRectangle(left, top, right - left, itemHeight, 6, 6);
            gc.drawRoundRectangle(left, top, right - left, itemHeight, 6, 6);
         } finally {
            gc.setBackground(oldBackground);
            gc.setForeground(oldForeground);
         }

         if (showRemoteIcon || showTagIcon) {
            drawArrowHead(gc, left, rowId, lineHeight, iconColor, showRemoteIcon);
         }

         drawCenteredText(gc, textLeft, rowId, lineHeight, strokeColor, height, text);
      }

      return right;
   }

   /**
    * Draws a tag with a half-round notch at its right end and returns the notch's right edge. The
    * notch is half the item height. Example: item height 17 gives a notch 8 pixels high and 4
    * pixels wide. The notch is filled with a device system color that depends on isSelected.
    */
   public static int drawTagArrow(GC gc, int left, int rowId, int lineHeight, boolean isSelected, Color strokeColor, Color fillColor, String text) {
      Point stringSize = gc.stringExtent(text);
      int width = stringSize.x;
      int height = stringSize.y;
      int top = rowTop(rowId);
      int itemHeight = itemHeight(lineHeight);
      int iconHeight = (int)(0.5F * (float)itemHeight);
      int textLeft = left + 2 + 1;
      int iconLeft = left + 2 + width + 2 + 2;
      int iconRight = iconLeft + iconHeight / 2;
      int iconTop = top + (itemHeight - iconHeight) / 2;
      int iconBottom = iconTop + iconHeight;
      int bottom = top + itemHeight;
      if (strokeColor != null && fillColor != null) {
         Color oldBackground = gc.getBackground();
         Color oldForeground = gc.getForeground();
         Color iconBackground = gc.getDevice().getSystemColor(isSelected ? 26 : 25);

         try {
            gc.setForeground(strokeColor);
            gc.setBackground(fillColor);
            gc.fillRoundRectangle(left, top, iconRight - left, itemHeight, 6, 6);
            gc.drawRoundRectangle(left, top, iconRight - left, itemHeight, 6, 6);
            gc.fillRectangle(iconLeft, top, iconHeight / 2 + 1, itemHeight + 1);
            gc.setBackground(iconBackground);
            gc.fillArc(iconLeft + 1, iconTop, iconHeight, iconHeight, 90, 180);
            gc.drawPolyline(new int[]{iconLeft, top, iconRight, top, iconRight, iconTop});
            gc.drawArc(iconLeft, iconTop, iconHeight, iconHeight, 90, 180);
            gc.drawPolyline(new int[]{iconRight, iconBottom, iconRight, bottom, iconLeft, bottom});
         } finally {
            gc.setBackground(oldBackground);
            gc.setForeground(oldForeground);
         }

         drawCenteredText(gc, textLeft, rowId, lineHeight, strokeColor, height, text);
      }

      return iconRight;
   }

   /**
    * Mirror of drawTagArrow with the notch on the left. The body starts iconHeight / 2 pixels in,
    * and icons widen it as in drawBranchTag.
    */
   public static int drawRightTag(GC gc, int left, int rowId, int lineHeight, Color strokeColor, Color fillColor, Color iconColor, boolean showRemoteIcon, boolean showTagIcon, String text) {
      Point stringSize = gc.stringExtent(text);
      int width = stringSize.x;
      int height = stringSize.y;
      int top = rowTop(rowId);
      int itemHeight = itemHeight(lineHeight);
      int iconHeight = (int)(0.5F * (float)itemHeight);
      int iconLeft = left + iconHeight / 2;
      int textLeft = iconLeft + 2 + 1;
      int right = iconLeft + 2 + width + 2;
      if (showRemoteIcon || showTagIcon) {
         textLeft += getIconSize(lineHeight) + 2;
         right += getIconSize(lineHeight) + 2;
      }

      int iconTop = top + (itemHeight - iconHeight) / 2;
      int iconBottom = iconTop + iconHeight;
      int bottom = top + itemHeight;
      if (strokeColor != null && fillColor != null) {
         Color oldBackground = gc.getBackground();
         Color oldForeground = gc.getForeground();

         try {
            gc.setForeground(strokeColor);
            gc.setBackground(fillColor);
            gc.fillRoundRectangle(iconLeft, top, right - iconLeft, itemHeight, 6, 6);
            gc.drawRoundRectangle(iconLeft, top, right - iconLeft, itemHeight, 6, 6);
            gc.fillRectangle(iconLeft, top, iconHeight / 2, itemHeight);
            gc.fillArc(left, iconTop, iconHeight, iconHeight, 90, 180);
            gc.drawPolyline(new int[]{iconLeft + iconHeight / 2, top, iconLeft, top, iconLeft, iconTop});
            gc.drawArc(left, iconTop, iconHeight, iconHeight, 90, 180);
            gc.drawPolyline(new int[]{iconLeft, iconBottom, iconLeft, bottom, iconLeft + iconHeight / 2, bottom});
         } finally {
            gc.setBackground(oldBackground);
            gc.setForeground(oldForeground);
         }

         if (showRemoteIcon || showTagIcon) {
            drawArrowHead(gc, iconLeft, rowId, lineHeight, iconColor, showRemoteIcon);
         }

         drawCenteredText(gc, textLeft, rowId, lineHeight, strokeColor, height, text);
      }

      return right;
   }

   /**
    * Draws the text transparently, centered vertically in the item. Example: item height 17 and
    * text height 13 give (17 - 13 + 1) / 2 = 2 pixels of top padding, and the padding is never
    * negative.
    */
   private static void drawCenteredText(GC gc, int left, int rowId, int lineHeight, Color strokeColor, int textHeight, String text) {
      if (strokeColor == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else {
         Color oldForeground = gc.getForeground();

         try {
            gc.setForeground(strokeColor);
            int topPadding = Math.max(0, (itemHeight(lineHeight) - textHeight + 1) / 2);
            gc.drawString(text, left, rowTop(rowId) + topPadding, true);
         } finally {
            gc.setForeground(oldForeground);
         }

      }
   }

   /**
    * Draws a triangle 4 pixels right of left and returns its right edge. A null color only
    * measures. maxY is adjusted so maxY - minY is even, which keeps the tip exactly centered.
    * Example: lineHeight 20 gives icon size 12 and padding 2, so minY is top + 2, maxY becomes top
    * + 16 and midY is top + 9.
    */
   public static int drawArrowHead(GC gc, int left, int rowId, int lineHeight, Color strokeColor, boolean filled) {
      left += 4;
      int iconSize = getIconSize(lineHeight);
      int right = left + iconSize - 1;
      if (strokeColor != null) {
         int top = rowTop(rowId);
         int itemHeight = itemHeight(lineHeight);
         int yPadding = Math.max(0, (itemHeight - iconSize) / 2);
         int minY = top + yPadding;
         int maxY = top + itemHeight - yPadding;
         if ((maxY - minY) % 2 != 0) {
            ++maxY;
         }

         int midY = (maxY + minY) / 2;
         if (filled) {
            Color oldBackground = gc.getBackground();

            try {
               gc.setBackground(strokeColor);
               gc.fillPolygon(new int[]{left, minY, left, maxY, right, midY});
            } finally {
               gc.setBackground(oldBackground);
            }
         } else {
            // The outline is inset 2 pixels so the 2-pixel stroke stays inside the filled
            // variant's bounds.
            int[] points = new int[]{left + 2, minY + 2, left + 2, maxY - 2, right - 2, midY};
            int oldLineWidth = gc.getLineWidth();
            Color oldForeground = gc.getForeground();

            try {
               gc.setLineWidth(2);
               gc.setForeground(strokeColor);
               gc.drawPolygon(points);
            } finally {
               gc.setLineWidth(oldLineWidth);
               gc.setForeground(oldForeground);
            }
         }
      }

      return right;
   }

   /**
    * The icon size is 60% of the line height, capped at 14. Example: 20 gives 12, and 30 gives 14
    * instead of 18.
    */
   private static int getIconSize(int lineHeight) {
      return Math.min(14, lineHeight * 6 / 10);
   }

   /**
    * True only for a group that has just a first ref, where that ref is remote and its name is
    * exactly "HEAD".
    */
   private static boolean isHeadRef(RefGroup group) {
      if (group == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (!group.isOnlyFirst()) {
         return false;
      } else {
         GraphRef ref2 = group.getFirst();
         String name = group.getFirstName();
         return ref2.isRemote() && "HEAD".equals(name);
      }
   }

   /**
    * Items start one pixel below the row top.
    */
   private static int rowTop(int rowId) {
      return rowId + 1;
   }

   /**
    * Items are 3 pixels shorter than the line. Example: 20 gives 17.
    */
   static int itemHeight(int lineHeight) {
      return lineHeight - 3;
   }
}
