package norterex;

import java.util.Comparator;

class SortKeyComparator implements Comparator {
  final BranchManagerView owner;

  SortKeyComparator( BranchManagerView owner ) {
    this.owner = owner;
  }

  /**
   * Raw comparator; passing anything other than a SortableEntry throws ClassCastException.
   */
  public int compare( Object o1, Object o2 ) {
    return compareKeys( ( SortableEntry )o1, ( SortableEntry )o2 );
  }

  public int compareKeys( SortableEntry entry1, SortableEntry entry2 ) {
    // Orders entries by sort key only, and entries with equal keys compare as 0.
    return Equality.compare( entry1.getSortKey(), entry2.getSortKey() );
  }
}
