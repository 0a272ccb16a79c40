package norterex;

import java.util.List;

class RestructureCollector implements LayoutVisitor {
  final List itemGroups;
  final List subgroups;
  final List emptyItems;
  final PerspectiveLayout owner;
  RestructureCollector(PerspectiveLayout owner, List itemGroups, List subgroups, List emptyItems) {
    this.owner = owner;
    this.itemGroups = itemGroups;
    this.subgroups = subgroups;
    this.emptyItems = emptyItems;
  }

  public void visitItem( LayoutItem item ) {
    if( item == null ) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Items are never direct children of a layout, so reaching one here fails.
    throw new UnsupportedOperationException( "unexpected item" );
  }

  public void visitLayout( PerspectiveLayout layout ) {
    if( layout == null ) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Simplified first, so the single-child test sees its final shape.
    layout.simplify();
    // Layouts with exactly one child are recorded for flattening by the owner; all others stay.
    if( layout.children.size() == 1 ) {
      LayoutChild child = ( LayoutChild )layout.children.get( 0 );
      if( child instanceof TreeGroup ) {
        itemGroups.add( layout );
      } else if( child instanceof PerspectiveLayout ) {
        subgroups.add( layout );
      }
    }
  }

  public void visitGroup( TreeGroup result ) {
    if( result == null ) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Empty groups are collected for removal.
    if( result.children.isEmpty() ) {
      emptyItems.add( result );
    }
  }
}
