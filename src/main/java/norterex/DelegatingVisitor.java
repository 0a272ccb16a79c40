package norterex;

import java.util.Iterator;
import java.util.List;

/**
 * Forwards each visit to the delegate and feeds the shared queue that traverse drains.
 */
class DelegatingVisitor implements LayoutVisitor {
  final LayoutVisitor delegate;
  final List visited;
  final PerspectiveLayout owner;
  DelegatingVisitor(PerspectiveLayout owner, LayoutVisitor delegate, List visited) {
    this.owner = owner;
    this.delegate = delegate;
    this.visited = visited;
  }

  public void visitItem( LayoutItem item ) {
    if( item == null ) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.delegate.visitItem( item );
  }

  public void visitLayout( PerspectiveLayout layo ) {
    if( layo == null ) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.delegate.visitLayout( layo );
    // Queued after the delegate has seen it, so its children are visited on a later pass, one
    // level at a time.
    visited.add( layo );
  }

  public void visitGroup( TreeGroup group ) {
    if( group == null ) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    this.delegate.visitGroup( group );
    // The items of a group are passed on here, so the delegate also sees every item.
    for( Iterator iter = group.getChildren().iterator(); iter.hasNext(); ) {
      visitItem( (( LayoutItem )iter.next()) );
    }
  }
}
