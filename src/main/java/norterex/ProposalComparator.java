package norterex;

import java.util.Comparator;

class ProposalComparator implements Comparator {
  final TextDecorator owner;
  ProposalComparator(TextDecorator owner) {
    this.owner = owner;
  }

  public int compareEntries( Proposal entry1, Proposal entry2 ) {
    int result;
    // The first key is compared in reverse order and the second in normal order; the description
    // only breaks ties.
    if( entry1.replacesWord != entry2.replacesWord ) {
      // Reverse order of replacesWord, then normal order of appendSpace, then description.
      result = -Equality.compare( entry1.replacesWord, entry2.replacesWord );
    } else if( entry1.appendSpace != entry2.appendSpace ) {
      result = Equality.compare( entry1.appendSpace, entry2.appendSpace );
    } else {
      result = Equality.compare( entry1.description, entry2.description );
    }
    return result;
  }

  /**
   * Raw Comparator: elements that are not Proposal instances throw ClassCastException.
   */
  public int compare(Object object1, Object object2) {
    return compareEntries((Proposal)object1, (Proposal)object2);
  }
}
