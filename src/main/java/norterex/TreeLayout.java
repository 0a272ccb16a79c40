package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Caches measured widths and hyperlink bounds per node, either one entry for filter-accepted rows
 * or one per column, and derives the shared column widths.
 */
final class TreeLayout {
  public void relayout() {
    // Drops all cached layouts and re-measures every item currently visible, that is top-level
    // items plus those under expanded items.
    columnLayouts.clear();
    singleLayouts.clear();
    Collection visibleNodes = new ArrayList();
    collectData(view.getViewer().getTree().getItems(), visibleNodes);
    layoutItems(visibleNodes, true);
  }

  public void applyChanges(PendingChanges pendingchanges) {
    if(pendingchanges == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Keeps insertion order and lets a node inserted in the same batch count as a laid-out parent
    // for its own children.
    Set set = new LinkedHashSet();
    TreeNode insertedNode;
    boolean parentLaidOut;
    for(Iterator iterator = pendingchanges.inserted.iterator(); iterator.hasNext();) {
      insertedNode = (TreeNode)iterator.next();
      TreeNode parent = insertedNode.getParent();
      parentLaidOut = set.contains(parent) || isLaidOut(parent);
      // Only children of laid-out, expanded parents are measured; hidden rows are skipped until
      // they become visible.
      if(parentLaidOut && view.getViewer().getExpandedState(parent)) {
        set.add(insertedNode);
      }
    }
    // Column widths are not recomputed here; computeColumnWidths runs once at the end of the
    // batch.
    layoutItems(set, false);
    TreeNode changedNode;
    for(Iterator iterator2 = pendingchanges.removed.iterator(); iterator2.hasNext();) {
      changedNode = (TreeNode)iterator2.next();
      // Clears the removed node's ancestors, whose content may depend on their children, and then
      // the node itself.
      clearLayouts(changedNode.getPathFromRoot(), false);
      clearLayouts(Collections.singleton(changedNode), false);
    }
    for(Iterator iterator3 = pendingchanges.collapsed.iterator(); iterator3.hasNext();) {
      changedNode = (TreeNode)iterator3.next();
      clearLayouts(changedNode.getPathFromRoot(), false);
      clearLayouts(changedNode.getDescendants(), false);
    }
    List updatedNodes = new ArrayList(pendingchanges.updated.size());
    Iterator iterator4 = pendingchanges.updated.iterator();
    do {
      if(!iterator4.hasNext()) {
        break;
      }
      TreeNode updatedNode = (TreeNode)iterator4.next();
      // Updates to nodes that were never laid out are ignored, so hidden rows are not measured.
      if(isLaidOut(updatedNode)) {
        updatedNodes.add(updatedNode);
      }
    } while(true);
    clearLayouts(updatedNodes, false);
    layoutItems(updatedNodes, false);
    computeColumnWidths();
  }

  public void layoutSubtree(TreeNode node) {
    if(node == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // A set, because a descendant is added both on its own and as a child of its parent.
    java.util.LinkedHashSet linkedhashset = new LinkedHashSet();
    Iterator iterator = node.getDescendants().iterator();
    do {
      if(!iterator.hasNext()) {
        break;
      }
      TreeNode descendant = (TreeNode)iterator.next();
      linkedhashset.add(descendant);
      linkedhashset.addAll(descendant.getChildren());
    } while(true);
    // Also re-measures the visible items beneath the node's tree item, which may not be reached
    // through getDescendants.
    List list = findChildItems(node);
    if(list != null) {
      linkedhashset.addAll(list);
    }
    layoutItems(linkedhashset, true);
  }

  public void updateItem(TreeNode node) {
    if(node == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    TreeNode parent = node.getParent();
    // A node is measured only when its parent is laid out and expanded, i.e. when it can be
    // visible.
    if(!isLaidOut(parent) || !view.getViewer().getExpandedState(parent)) {
      return;
    } else {
      layoutItems(Collections.singletonList(node), true);
      return;
    }
  }

  public void insertItem(TreeNode node) {
    if(node == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      // The node is appended to its own ancestor path so the whole chain is cleared together.
      List list = node.getPathFromRoot();
      list.add(node);
      clearLayouts(list, true);
      return;
    }
  }

  public void removeItem(TreeNode node) {
    if(node == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      clearLayouts(node.getPathFromRoot(), true);
      return;
    }
  }

  public void invalidateItem(TreeNode node) {
    if(node == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Only re-measures a node that was already laid out and whose cached entry was actually
    // removed.
    if(!isLaidOut(node)) {
      return;
    }
    Object removed = (List)columnLayouts.remove(node);
    if(removed == null) {
      removed = singleLayouts.remove(node);
    }
    if(removed != null) {
      layoutItems(Collections.singletonList(node), true);
    }
  }

  int[] getColumnWidths() {
    // Returns a copy so callers cannot change the cached widths.
    int widths[] = new int[columnWidths.length];
    System.arraycopy(columnWidths, 0, widths, 0, columnWidths.length);
    if(widths == null) {
    	throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return widths;
    }
  }

  /**
   * Returns the width a row needs beyond its indent, used by the tree as the measured item width.
   */
  int getItemOffset(TreeNode node) {
    int width;
    if(node == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    int indent = getIndent(node);
    if(filter.accept(node)) {
      LayoutEntry layoutentry = (LayoutEntry)singleLayouts.get(node);
      if(layoutentry != null) {
        return layoutentry.width - indent;
      }
    } else {
      List list = (List)columnLayouts.get(node);
      boolean lastColumnReady = ((TreeBinding)CollectionUtils.last(columns)).isReady();
      // When the last column is not right-aligned, the width is the sum of all columns but the
      // last plus the last cell's own width; the first column loses the indent.
      if(list != null && !lastColumnReady) {
        int offset = 0;
        for(int column = 0; column < columnWidths.length - 1; column++) {
          if(column == 0) {
            offset -= indent;
          }
          offset += columnWidths[column];
        }

        return offset + ((LayoutEntry)CollectionUtils.last(list)).width;
      }
    }
    // Fallback: the full width of all columns minus the indent.
    int total = 0;
    int widths[] = columnWidths;
    int count = widths.length;
    for(int column = 0; column < count; column++) {
      width = widths[column];
      total += width;
    }

    return total - indent;
  }

  /**
   * Returns the pixel indent for a node's depth from the shared offset cache, and 0 when nothing
   * is cached yet.
   */
  int getIndent(TreeNode node) {
    int indent;
    if(node == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    int depth = node.getDepth();
    Guard.require(depth >= 0);
    if(offsetCache.isEmpty()) {
      return 0;
    }
    Integer integer = (Integer)offsetCache.get(depth);
    if(integer != null) {
      return integer.intValue();
    }
    // interpolate linearly between the first and the last known indent
    int firstDepth = ((Integer)offsetCache.firstEntry().getKey()).intValue();
    int firstValue = ((Integer)offsetCache.firstEntry().getValue()).intValue();
    java.util.Map.Entry entry = offsetCache.lastEntry();
    int lastDepth = ((Integer)entry.getKey()).intValue();
    int lastValue = ((Integer)entry.getValue()).intValue();
    // E.g. known indents 0 at depth 0 and 80 at depth 4 give a step of 20, so depth 6 gives 120.
    double d = depth - firstDepth;
    double step = lastDepth == firstDepth ? 0 : (double)(lastValue - firstValue) / (double)(lastDepth - firstDepth);
    d *= step;
    d += firstValue;
    indent = (int)Math.round(d);
    return indent;
  }

  TextLayout getTextLayout() {
  	TextLayout textlayout = textLayout;
    if(textlayout == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return textlayout;
    }
  }

  /**
   * Measures each node and stores its layout; the flag decides whether column widths are
   * recomputed right away.
   */
  private void layoutItems(Iterable iterable, boolean flag) {
    if(iterable == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    final byte HYPERLINK_PADDING_X = 4;
    final byte ITEM_PADDING_X = 4;

    for(Iterator iterator = iterable.iterator(); iterator.hasNext();) {
      TreeNode node = (TreeNode)iterator.next();
      if(filter.accept(node)) {
        int indent = getIndent(node);
        Point point = measureItem(node, renderer);
        LinkedList linkedlist = new LinkedList();
        Point point2 = measureText(node, renderer, linkedlist);
        short trailingPadding = 5;
        // Width of a single-cell row: padding, image, gap, text and a trailing pad of 5, plus the
        // indent.
        int width = ITEM_PADDING_X + point.x + HYPERLINK_PADDING_X + point2.x + trailingPadding;
        width += indent;
        int linkOffset = indent + ITEM_PADDING_X + (point.x + HYPERLINK_PADDING_X);
        Object link;
        // Hyperlink bounds are shifted from text coordinates to row coordinates.
        for(Iterator iterator1 = linkedlist.iterator(); iterator1.hasNext(); ((Hyperlink) (link)).bounds.x += linkOffset) {
          link = (Hyperlink)iterator1.next();
        }

        singleLayouts.put(node, new LayoutEntry(width, linkedlist));
      } else {
        List list = new ArrayList(columns.size());
        for(Iterator iterator2 = columns.iterator(); iterator2.hasNext();)
        {
          TreeBinding treebinding = (TreeBinding)iterator2.next();
          Point point1 = measureItem(node, treebinding);
          LinkedList linkedlist1 = new LinkedList();
          Point point3 = measureText(node, treebinding, linkedlist1);
          // Column cells add a fixed 8 pixels; their links are moved only to cell coordinates
          // here, and later to row coordinates in computeColumnWidths.
          int width = point1.x + ITEM_PADDING_X + point3.x + 8;
          int linkOffset = point1.x + ITEM_PADDING_X + ITEM_PADDING_X;
          Object link;
          for(Iterator iterator3 = linkedlist1.iterator(); iterator3.hasNext(); ((Hyperlink) (link)).bounds.x += linkOffset) {
            link = (Hyperlink)iterator3.next();
          }
          list.add(new LayoutEntry(width, linkedlist1));
        }

        columnLayouts.put(node, list);
      }
    }
    if(flag) {
      computeColumnWidths();
    }
  }

  /**
   * Removes the cached layouts of the given nodes; nodes without a layout are ignored.
   */
  private void clearLayouts(Iterable iterable, boolean flag) {
    if(iterable == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    for(Iterator iterator = iterable.iterator(); iterator.hasNext();) {
      TreeNode node = (TreeNode)iterator.next();
      singleLayouts.remove(node);
      columnLayouts.remove(node);
    }
    if(flag) {
      computeColumnWidths();
    }
  }

  private boolean isLaidOut(TreeNode node) {
    if(node == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      return columnLayouts.containsKey(node) || singleLayouts.containsKey(node);
    }
  }

  /**
   * Returns null when the viewer has no item for the node.
   */
  private List findChildItems(TreeNode node) {
    if(node == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    Object item = (TreeItem)view.getViewer().testFindItem(node);
    if(item == null) {
      return null;
    } else {
      List arraylist = new ArrayList();
      collectData(((TreeItem) (item)).getItems(), arraylist);
      return arraylist;
    }
  }

  private void computeColumnWidths() {
    // No columns means there is nothing to size; single-cell rows still keep their own widths.
    if(columns.isEmpty()) {
      return;
    }
    int activeWidth[] = {
      0
    };
    for(Iterator iterator = singleLayouts.values().iterator(); iterator.hasNext();) {
      LayoutEntry layoutentry = (LayoutEntry)iterator.next();
      activeWidth[0] = Math.max(activeWidth[0], layoutentry.width);
    }

    // With no column rows, the first columns get 100 pixels each and the last takes what the
    // widest single-cell row still needs, at least 100; e.g. 3 columns and width 450 give 100,
    // 100, 250.
    if(columnLayouts.isEmpty()) {
      for(int j = 0; j < columns.size(); j++) {
        if(j == columns.size() - 1) {
          columnWidths[j] = Math.max(100, activeWidth[0] - 100 * (columns.size() - 1));
        } else {
          columnWidths[j] = 100;
        }
      }

      return;
    }
    Arrays.fill(columnWidths, 0);
    for(Iterator iterator1 = columnLayouts.entrySet().iterator(); iterator1.hasNext();) {
      Map.Entry entry = (Map.Entry)iterator1.next();
      TreeNode node = (TreeNode)entry.getKey();
      List list = (List)entry.getValue();
      for(int column = 0; column < list.size(); column++) {
        int width = ((LayoutEntry)list.get(column)).width;
        // Only the first column holds the indent, so only its width includes it.
        int indent = column == 0 ? getIndent(node) : 0;
        columnWidths[column] = Math.max(columnWidths[column], width + indent);
      }
    }

    // move hyperlinks of newly laid out rows from cell positions to row positions
    for(Iterator iterator2 = columnLayouts.entrySet().iterator(); iterator2.hasNext();) {
      Map.Entry entry = (Map.Entry)iterator2.next();
      TreeNode node = (TreeNode)entry.getKey();
      List list = (List)entry.getValue();
      int column = 0;
      int columnX = 0;
      for(Iterator iterator3 = columns.iterator(); iterator3.hasNext();) {
        TreeBinding treebinding = (TreeBinding)iterator3.next();
        LayoutEntry layoutentry = (LayoutEntry)list.get(column);
        // Each entry is shifted only once, right after it is measured, because the shift is not
        // undone when widths change later.
        if(layoutentry.dirty) {
          int shift = column == 0 ? getIndent(node) : columnX;
          // Right-aligned cells are pushed right by the space left over in their column.
          if(treebinding.isReady()) {
            shift += columnWidths[column] - layoutentry.width;
          }
          for(Iterator iterator4 = layoutentry.hyperlinks.iterator(); iterator4.hasNext();) {
            ((Hyperlink)iterator4.next()).bounds.x += shift;
          }
          layoutentry.dirty = false;
        }
        columnX += columnWidths[column];
        column++;
      }
    }
  }

  private Point measureItem(TreeNode node, ContentProvider provider)
  {
    if(node == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if(provider == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    CellContent cellcontent = provider.createBinding(node, new ExpandCondition(view, node));
    // A missing cell content counts as zero size.
    Point point = new Point(cellcontent == null ? 0 : cellcontent.getWidth(), cellcontent == null ? 0 : cellcontent.getHeight());
    if(point == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return point;
    }
  }

  private Point measureText(TreeNode node, ContentProvider provider, List list)
  {
    if(node == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if(provider == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if(list == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }

    // The shared builder and TextLayout are reused, so this must not be called again until the
    // result has been read.
    textBuilder.clear();
    provider.bind(node, new ExpandCondition(view, node), textBuilder);
    String s = textBuilder.toText();
    StyleRange astylerange[] = textBuilder.getRanges(view.getFont());
    textLayout.setText(s);
    textLayout.setStyle(null, 0, Integer.MAX_VALUE); // 0x7fffffff


    for(int i = 0; i < astylerange.length; i++) {
      StyleRange stylerange = astylerange[i];
      // TextLayout style ranges are inclusive, hence the minus one.
      int end = stylerange.start + stylerange.length - 1;
      textLayout.setStyle(stylerange, stylerange.start, end);
      String link = textBuilder.getLinkValue(stylerange);
      if(link != null) {
        Rectangle rectangle = textLayout.getBounds(stylerange.start, end);
        Hyperlink hyperlink = new Hyperlink(rectangle, link);
        list.add(hyperlink);
      }
    }

    Rectangle rectangle1 = textLayout.getBounds();
    Point point = new Point(rectangle1.width, rectangle1.height);
    if(point == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    } else {
      return point;
    }
  }

  /**
   * Recursively collects the data of items, descending only into expanded items; items without
   * data are skipped.
   */
  private static void collectData(TreeItem atreeitem[], Collection collection) {
    if(atreeitem == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if(collection == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    TreeItem items[] = atreeitem;
    int count = items.length;
    for(int j = 0; j < count; j++) {
      TreeItem treeitem = items[j];
      Object data = treeitem.getData();
      if(data != null) {
        collection.add(data);
      }
      if(treeitem.getExpanded()) {
        collectData(treeitem.getItems(), collection);
      }
    }
  }
  
  /**
   * Static, so every layout shares the depth-to-indent samples.
   */
  private static final TreeMap offsetCache = new TreeMap();
  private RowTreeView view;
  private java.util.List columns;
  private ContentProvider renderer;
  private Filter filter;
  private int columnWidths[];
  private java.util.Map columnLayouts;
  private java.util.Map singleLayouts;
  private StyledTextBuilder textBuilder;
  TextLayout textLayout;
}
