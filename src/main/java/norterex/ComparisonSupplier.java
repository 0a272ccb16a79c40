package norterex;

class ComparisonSupplier implements SequenceSupplier {

  final CompareBlockBuilder owner;

  ComparisonSupplier( CompareBlockBuilder owner ) {
    this.owner = owner;
  }

  public TwoSidedLineSequence createComparison() {
    // Returning null aborts the compare when the text changed or a view was disposed.
    if( !(owner.isUpToDate()) ) {
      return null;
    }
    if( owner.model.isDisposed() ) {
      return null;
    }
    SideText leftText = owner.model.getLeftText();
    SideText rightText = owner.model.getRightText();

    int[] currLeftIds = leftText.getTokenIds();
    int[] currRightIds = rightText.getTokenIds();

    String[] currLeft = leftText.getLines();
    String[] currRight = rightText.getLines();

    return new TwoSidedLineSequence( currLeftIds, currRightIds, currLeft, currRight );
  }

}
