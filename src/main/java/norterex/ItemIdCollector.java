package norterex;

import java.util.Set;

/**
 * Adds every item id to the given set; groups and layouts add nothing.
 */
class ItemIdCollector implements LayoutVisitor {
  /**
   * Filled in place. The caller owns the set, and ids it already holds count as duplicates.
   */
  final Set names;
  final PerspectiveLayout owner;
  ItemIdCollector(PerspectiveLayout owner, Set names) {
    this.owner = owner;
    this.names = names;
  }
  /**
   * Groups and layouts contribute no ids; only the null check applies to them.
   */
  public void visitGroup( TreeGroup group ) {
    if( group == null ) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
  }
  public void visitLayout( PerspectiveLayout layout ) {
    if( layout == null ) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
  }

  public void visitItem( LayoutItem item ) {
    if( item == null ) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Set.add returns false for an id already present, so a duplicate id fails the guard.
    Guard.require( names.add( item.itemId ) );
  }
}
