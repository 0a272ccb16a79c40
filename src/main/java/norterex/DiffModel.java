package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class DiffModel {

  private final AbstractDiffView left;
  private final AbstractDiffView right;
  private final SideText leftText;
  private final SideText rightText;
  private final SideModel leftSide;
  private final SideModel rightSide;
  private boolean leftPresent;
  private boolean rightPresent;
  private DiffListener listener;

  public DiffModel( AbstractDiffView left, AbstractDiffView right ) {
    if( left == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( right == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    this.left = left;
    this.right = right;
    leftText = new SideText( left );
    rightText = new SideText( right );
    leftSide = new SideModel();
    rightSide = new SideModel();

    LinkedLine leftChange = new LinkedLine( leftSide, LineChangeType.SAME );
    LinkedLine rightChange = new LinkedLine( rightSide, LineChangeType.SAME );
    // The two sides start with one SAME line each, paired to each other.
    rightChange.setPair( leftChange );

    SymbolTable tracker = new SymbolTable();

    EditorPositionRemapper leftMapper = new EditorPositionRemapper( tracker, left );
    leftMapper.attach( left );
    left.setRemapper( leftMapper );

    EditorPositionRemapper rightMapper = new EditorPositionRemapper( tracker, right );
    rightMapper.attach( right );
    right.setRemapper( rightMapper );
  }

  public SideModel getLeftSide() {
    if( (leftSide) == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return leftSide;
  }

  public SideModel getRightSide() {
    if( (rightSide) == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return rightSide;
  }

  public boolean isDisposed() {
    return left.isDisposed() || right.isDisposed();
  }

  public boolean isLeftPresent() {
    return leftPresent;
  }

  public boolean isRightPresent() {
    return rightPresent;
  }

  public void notifyChange( int line ) {
    if( listener != null ) {
      listener.onLineChanged( line );
    }
  }

  public void setListener( DiffListener listener ) {
    if( listener == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    this.listener = listener;
  }

  public void setContents( List leftLines, List rightLines ) {
    // A null list means the side is absent; an empty list means present but empty.
    leftPresent = leftLines != null;
    rightPresent = rightLines != null;
    leftSide.clear();
    rightSide.clear();
    LinkedLine leftChange = new LinkedLine( leftSide, LineChangeType.SAME );
    LinkedLine rightChange = new LinkedLine( rightSide, LineChangeType.SAME );
    rightChange.setPair( leftChange );

    populateSide( leftChange, left, leftLines );
    populateSide( rightChange, right, rightLines );
  }

  public SideText getLeftText() {
    if( (leftText) == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return leftText;
  }

  public SideText getRightText() {
    if( (rightText) == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return rightText;
  }

  private static void populateSide( LinkedLine change, AbstractDiffView view, List lines ) {
    if( change == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    if( view == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    // A view always gets at least one empty row, so it is never left without rows.
    if( lines == null || lines.size() == 0 ) {
      view.setLines( 
        Collections.singletonList( "" ),
        Collections.singletonList( new DiffRow( change ) )
      );
      view.setPresent( lines != null );
      return;
    }
    view.setPresent( true );
    List modLines = new ArrayList( lines.size() );
    List modFlags = new ArrayList( lines.size() );

    Iterator lineIter = lines.iterator();
    while(lineIter.hasNext()) {
      String currLine = ( String )lineIter.next();
      // Only one trailing newline is stripped; a preceding carriage return stays.
      if( currLine.endsWith( "\n" ) ) {
        currLine = currLine.substring( 0, currLine.length() - 1 );
      }
      modLines.add( currLine );
      modFlags.add( new DiffRow( change ) );
    }
    view.setLines( modLines, modFlags );    
  }

}
