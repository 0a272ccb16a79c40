package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.widgets.ScrollBar;

/**
 * Keeps several panels scrolled in step through one shared scroll bar whose selection is a
 * position in group coordinates, shifted by offset.
 */
public abstract class ScrollSynchronizer {

  protected abstract ScrollBar getScrollBar();

  protected abstract boolean isSyncEnabled();

  // maps key linearly from [startKey, endKey] onto [startValue, endValue]
  static int interpolate(int key, int startKey, int endKey, int startValue, int endValue) {
    // A zero-width key range would divide by zero, so the midpoint of the value range is returned
    // instead, e.g. 100 and 200 give 150.
    if( endKey == startKey ) {
      return (startValue + endValue)/2;
    }
    key = MathUtil.clamp( startKey, key, endKey );
    float factor = (endValue - startValue) / (float)(endKey - startKey);
    // Written as factor*key plus an intercept; the float result is rounded to the nearest pixel.
    return Math.round(factor*key + (startValue - factor*startKey));
  }

  private final List items;
  private final GroupIndex groups = new GroupIndex();
  /**
   * Smallest absolute top across the visible panels; the scroll bar selection plus this value
   * gives the shared position.
   */
  private int offset = 0;

  public ScrollSynchronizer( List items ) {
    if( items == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // At least one panel is required, because getVisibleItem falls back to the first item.
    Guard.check( !items.isEmpty() );
    this.items = items;
  }

  /**
   * The iterator yields Change arrays with one entry per panel, in the same order as items,
   * because GroupIndex looks up ranges by that index.
   */
  public final void rebuildGroups( Iterator iterator ) {
    List ranges = new ArrayList( items.size() );
    Iterator panelIter = items.iterator();
    while(panelIter.hasNext()) {
      NavigablePanel item = ( NavigablePanel )panelIter.next();
      RangeIndex index = item.getRowIndex();
      ranges.add( index );
    }

    groups.build( iterator, ranges );
    // The scroll bar range depends on the group heights, so it is recomputed after every rebuild.
    updateScrollBar();
  }

  public final void refresh() {
    // Passing null excludes no panel, so every panel is repositioned from the bar.
    syncOthers( null );
  }

  public final void scrollIntoView( NavigablePanel visibleItem) {
    if( visibleItem == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    Guard.check( items.contains( visibleItem ) );
    // Nothing happens when syncing is off, the panel is disabled or it has no rows.
    if(    isSyncEnabled()
        && visibleItem.isEnabled()
        && !visibleItem.getRowIndex().isEmpty()
    ) {
      Change itemLine = visibleItem.findItemAtCenter();
      if( itemLine == null ) {
        return;
      }
      int[] itemRange = getItemRange( visibleItem, itemLine );
      if( itemRange == null ) {
        return;
      }
      int[] lineRange = getLineRange( itemLine );
      if( lineRange == null ) {
        return;
      }
      int clientHeight = visibleItem.getClientArea().height;
      int iTop = visibleItem.getTopPixel();
      int iBottom = iTop + clientHeight/2;
      // Content above or below means the panel can still scroll that way; at an edge the shared
      // position is only pulled, never forced past the edge.
      boolean contentAbove = iTop > 0;
      boolean contentBelow = iTop < visibleItem.getMaxScrollPixel();
      ScrollBar bar = getScrollBar();
      int scrollPos = bar.getSelection() + offset;
      // A single-line item range cannot be interpolated, so the position is only clamped into the
      // line range of its group.
      if( itemRange[ 0 ] == itemRange[ 1 ] ) {
        // center on one line (if there is no other scroll barrier)
        int top = contentAbove ? lineRange[ 0 ] : offset;
        int bottom = contentBelow ? lineRange[ 1 ] : Integer.MAX_VALUE;
        int newPos = MathUtil.clamp( top, scrollPos, bottom );
        if( scrollPos != newPos ) {
          bar.setSelection( newPos - offset );
        }
      } else {
        int newPos;
        if( contentAbove ) {
          newPos = interpolateRange( iBottom, itemRange, lineRange );
          if( !contentBelow ) {
            // At the bottom edge the position may only move down from the current one, never back
            // up.
            newPos = MathUtil.clamp( newPos, scrollPos, Integer.MAX_VALUE );
          }
        } else if( contentBelow ) {
          // At the top edge the position may only move up, toward 0.
          newPos = MathUtil.clamp( 0, scrollPos, interpolateRange( iBottom, itemRange, lineRange ) );
        } else {
          newPos = scrollPos;
        }
        if( scrollPos != newPos ) {
          bar.setSelection( newPos - offset );
        }
      }
      // The initiating panel is skipped, so its own scroll position is left as is.
      syncOthers( visibleItem );
    }
  }

  public final void updateScrollBar() {
    if( !isSyncEnabled() ) {
      return;
    }
    NavigablePanel vItem = getVisibleItem();
    int lineHeight = vItem.getLineHeight();
    int clientHeight = vItem.getClientArea().height;
    // The reference point is the vertical middle of the client area, matching the centring used in
    // syncOthers.
    int iTop = clientHeight/2;
    ScrollBar bar = getScrollBar();
    bar.setIncrement( lineHeight );
    bar.setPageIncrement( clientHeight );
    List absTops = new ArrayList( items.size() );
    List absBottoms = new ArrayList( items.size() );
    List vItems = getVisibleItems();
    Iterator iter = vItems.iterator();
    while(iter.hasNext()) {
      NavigablePanel item = ( NavigablePanel )iter.next();
      int lineCount = item.getLineCount();
      int iHeight = lineCount*lineHeight;
      // Only panels taller than the viewport add a scroll extent; shorter ones need no scrolling.
      if( clientHeight < iHeight ) {
        int line = iTop/lineHeight;
        ListRow listRow = (ListRow)item.getLineData( line );
        if( listRow == null ) {
          // Any lookup failure leaves the bar settings as they are for this pass.
          return;
        }
        Change itemAtTop = ( Change )listRow.getItem();
        int[] itemRange = getItemRange( item, itemAtTop );
        int[] lineRange = getLineRange( itemAtTop );
        if( itemRange == null || lineRange == null ) {
          return;
        }
        int absTop = interpolateRange( iTop, itemRange, lineRange );
        absTops.add( Integer.valueOf( absTop ) );
        int endPixel = (iHeight - iTop);
        int endLine = endPixel/lineHeight;
        listRow = (ListRow)item.getLineData( endLine );
        if( listRow == null ) {
          return;
        }
        Change itemAtBottom = ( Change )listRow.getItem();
        itemRange = getItemRange( item, itemAtBottom );
        lineRange = getLineRange( itemAtBottom );
        if( itemRange == null || lineRange == null ) {
          return;
        }
        int absBottom = interpolateRange( endPixel, itemRange, lineRange );
        absBottoms.add( Integer.valueOf( absBottom ) );
      }
    }
    int maxTop;
    if( absTops.isEmpty() ) {
      Guard.check( absBottoms.isEmpty() );
      offset = 0;
      maxTop = 0;
    } else {
      int minTop = ((Integer)Collections.min( absTops )).intValue();
      int maxBottom = ((Integer)Collections.max( absBottoms )).intValue();
      offset = minTop;
      // Example: tops 40 and 60 and bottoms 500 and 520 give offset 40 and maxTop 480.
      maxTop = maxBottom - minTop;
    }
    int barMax = maxTop + clientHeight;
    bar.setMaximum( barMax );
    // A range within 2 pixels of the viewport is treated as no scrolling, so the thumb fills the
    // whole bar.
    if( Math.abs( barMax - clientHeight ) < 3 ) {
      bar.setThumb( barMax );
    } else {
      bar.setThumb( clientHeight );
    }
  }

  private void syncOthers( NavigablePanel initiator ) {
    if( !isSyncEnabled() ) {
      return;
    }
    ScrollBar bar = getScrollBar();
    NavigablePanel vItem = getVisibleItem();
    int lineHeight = vItem.getLineHeight();
    // Shared position in absolute group pixels; dividing by the line height finds the group under
    // it.
    int diff_relTop = bar.getSelection() + offset;
    int line = diff_relTop/lineHeight;
    BlockGroup group = groups.findGroup( line );
    if( group == null ) {
      return;
    }
    int diff_absTop = group.getStart()*lineHeight;
    int diff_absBottom = group.getEnd()*lineHeight;
    for( int i = 0; i < items.size(); ++i ) {
      NavigablePanel item = ( NavigablePanel )items.get( i );
      if( item == initiator ) {
        continue;
      }
      Change lineItem = group.getLine( i );
      RangeIndex rowIndex = item.getRowIndex();
      Integer startLine = rowIndex.getStart( lineItem );

      if( startLine == null ) {
        // One unmapped line stops the whole pass, so later panels are left where they are.
        return;
      }

      int mp_absTop = (startLine.intValue())*lineHeight;
      int mp_absBottom = (rowIndex.getEnd( lineItem ).intValue())*lineHeight;
      int mp_relTop = interpolate(
        diff_relTop,
        diff_absTop,
        diff_absBottom,
        mp_absTop,
        mp_absBottom
      );
      int clientHeight = item.getClientArea().height;
      // The panel is placed so the mapped position sits at the middle of its viewport.
      item.setTopPixel( mp_relTop - clientHeight/2 );
    }
  }

  /**
   * Pixel span of the line inside one panel, or null when the panel has no rows or the line is
   * absent.
   */
  private int[] getItemRange( NavigablePanel item, Change itemLine ) {
    if( item == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( itemLine == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    RangeIndex rowIndex = item.getRowIndex();
    if( rowIndex.isEmpty() ) {
      return null;
    }
    Integer startLine = rowIndex.getStart( itemLine );
    Integer endLine = rowIndex.getEnd( itemLine );

    if( startLine == null || endLine == null ) {
      return null;
    }

    int lineHeight = item.getLineHeight();
    int startPixel = startLine.intValue()*lineHeight;
    int endPixel = endLine.intValue()*lineHeight;
    return new int[]{ startPixel, endPixel };
  }

  /**
   * Pixel span of the group holding the line, scaled by the visible panel's line height; null when
   * the line is in no group.
   */
  private int[] getLineRange( Change itemLine ) {
    if( itemLine == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    Integer lineStart = groups.getStartOf( itemLine );
    if( lineStart == null ) {
      return null;
    }
    NavigablePanel vItem = getVisibleItem();
    int lineHeight = vItem.getLineHeight();
    int startPixel = lineStart.intValue()*lineHeight;
    int endPixel = ((groups.getEndOf( itemLine ).intValue())*lineHeight);
    return new int[]{ startPixel, endPixel };
  }

  private static int interpolateRange( int pos, int[] valueRange, int[] sectionRange ) {
    if( valueRange == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    if( sectionRange == null ) {
      throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );
    }
    return interpolate(
      pos,
      valueRange[ 0 ],
      valueRange[ 1 ],
      sectionRange[ 0 ],
      sectionRange[ 1 ] );
  }

  /**
   * First visible panel, otherwise the first item.
   */
  private NavigablePanel getVisibleItem() {
    Iterator iter = items.iterator();
    while(iter.hasNext()) {
      NavigablePanel item = ( NavigablePanel )iter.next();
      if( item.isVisible() ) {
        if( item == null ) {
          throw new IllegalStateException( "@NotNull method must not return null" );
        }
        return item;
      }
    }
    Object result = items.get( 0 );
    if( (NavigablePanel)result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return (NavigablePanel)result;
  }

  private List getVisibleItems() {
    List result = new ArrayList( items.size() );
    Iterator iter = items.iterator();
    while(iter.hasNext()) {
      NavigablePanel item = ( NavigablePanel )iter.next();
      if( item.isVisible() ) {
        result.add( item );
      }
    }
    // When no panel is visible, all panels are used so the list is never empty.
    if( result.isEmpty() ) {
      result = items;
    }

    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

}
