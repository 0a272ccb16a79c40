package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lays out matched blocks one after another; each group is as tall as its tallest member.
 */
final class GroupIndex {

  private final List groups;
  private final Map startByLine;
  private final Map endByLine;
  private int totalHeight;

  public GroupIndex() {
    groups = new ArrayList();
    startByLine = new HashMap();
    endByLine = new HashMap();
  }

  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append( groups.size() ).append( ": " );

    Iterator groupIter = groups.iterator();
    while(groupIter.hasNext()) {
      buffer.append( "{" );
      BlockGroup group = ( BlockGroup )groupIter.next();
      buffer.append( group.getStart() );
      buffer.append( ", " );
      buffer.append( group.getEnd() );
      buffer.append( "} " );
    }
    return buffer.toString();
  }

  public void build( Iterator matches, List ranges ) {
    if( matches == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( ranges == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    groups.clear();
    startByLine.clear();
    endByLine.clear();
    int currPos = 0;

    Iterator iter = ranges.iterator();
    while(iter.hasNext()) {
      RangeIndex range = ( RangeIndex )iter.next();
      // If any panel has no rows, the index stays empty.
      if( range.isEmpty() ) {
        return;
      }
    }

    while(matches.hasNext()) {
      Change[] lines = ( Change[] )matches.next();
      List groupHeights = new ArrayList( lines.length );
      for( int idx2 = 0; idx2 < lines.length; ++idx2 ) {
        RangeIndex rowIndex = ( RangeIndex )ranges.get( idx2 );
        Change line = lines[ idx2 ];
        Integer startPos = rowIndex.getStart( line );
        Integer endPos = rowIndex.getEnd( line );

        if( startPos == null ) {
          // An unmapped line stops the build; groups built so far stay, and totalHeight keeps its
          // earlier value.
          return;
        }

        int height = endPos.intValue() - startPos.intValue();
        groupHeights.add( Integer.valueOf( height ) );
      }
      int groupStart = currPos;
      int maxHeight = ((Integer)Collections.max( groupHeights )).intValue();
      // Example: heights 3 and 5 starting at 10 give the group [10, 15], and the next group starts
      // at 15.
      int groupEnd = groupStart + maxHeight;
      currPos += maxHeight;
      BlockGroup group = new BlockGroup( groupStart, groupEnd, lines );
      groups.add( group );
      for( int idx2 = 0; idx2 < lines.length; ++idx2 ) {
        Object line = lines[ idx2 ];
        startByLine.put( line, Integer.valueOf( groupStart ) );
        endByLine.put( line, Integer.valueOf( groupEnd ) );
      }
    }
    totalHeight = currPos;
  }

  public BlockGroup findGroup( int line ) {
    Iterator iter = groups.iterator();
    while(iter.hasNext()) {
      BlockGroup group = ( BlockGroup )iter.next();
      if(    group.getStart() <= line
          && (line < group.getEnd() || !iter.hasNext() && line == group.getEnd())
      ) {
        return group;
      }
    }
    return null;
  }

  public Integer getStartOf( Change line ) {
    if( line == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    return ( Integer )startByLine.get( line );
  }

  public Integer getEndOf( Change line ) {
    if( line == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    return ( Integer )endByLine.get( line );
  }

}
