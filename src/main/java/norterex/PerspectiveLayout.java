package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Layout node whose children are item groups (TreeGroup) and nested layouts. A nested layout
 * always carries the opposite reversed flag of its parent; insertGroup and setReversed keep that
 * alternation.
 */
public final class PerspectiveLayout extends LayoutChild {
  final List children = new LinkedList();
  private boolean reversed = false;

  @Override
  void accept( LayoutVisitor visitor ) {
    if( visitor == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    visitor.visitLayout( this );
  }

  @Override
  public int hashCode() {
    // Hash and equality look only at the children, so two layouts with equal children but
    // different reversed flags are equal.
    return children.hashCode();
  }

  @Override
  public boolean equals( Object obj ) {
    boolean equal = false;
    if( obj != null && getClass() == obj.getClass() ) {
      equal = Equality.equal( children, ( ( PerspectiveLayout )obj ).children );
    }
    return equal;
  }

  @Override
  public int getWeight( boolean horizontal ) {
    int total = 0;
    // When horizontal equals reversed, the children lie along the measured axis and their sizes
    // add up; otherwise they sit side by side across it and the largest wins. Children of 3 and 5
    // give 8 or 5; an empty layout gives 0.
    if( horizontal == reversed ) {
      for( Iterator iter = children.iterator(); iter.hasNext(); ) {
        total += ( ( LayoutChild )iter.next() ).getWeight( horizontal );
      }
    } else {
      for( Iterator iter = children.iterator(); iter.hasNext(); ) {
        int first = total;
        int second = ( ( LayoutChild )iter.next() ).getWeight( horizontal );
        total = Math.max( first, second );
      }
    }
    return total;
  }

  public boolean getReversed() {
    return reversed;
  }

  /**
   * The flipped flag is pushed down so each level keeps alternating. An unchanged value returns at
   * once, which also ends the recursion.
   */
  void setReversed( boolean reversed ) {
    if( this.reversed != reversed ) {
      this.reversed = reversed;
      for( Iterator iter = children.iterator(); iter.hasNext(); ) {
        Object child = iter.next();
        if( child instanceof PerspectiveLayout ) {
          ( ( PerspectiveLayout )child ).setReversed( !reversed );
        }
      }
    }
  }

  /**
   * Wraps a single item in a new group that selects it, and appends that group at the end.
   */
  public void addRule( String itemId, int weightX, int weightY, boolean expand ) {
    if( itemId == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    TreeGroup group = new TreeGroup();
    group.add( new LayoutItem( itemId, weightX, weightY, expand ) );
    group.setSelectedId( itemId );
    addItem( group );
  }

  public void addGroup( PerspectiveLayout group ) {
    if( group == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    insertGroup( children.size(), group );
  }

  public void insertGroup( int index, PerspectiveLayout group ) {
    if( group == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    Guard.require( index >= 0 );
    Guard.require( index <= children.size() );
    // The group must be detached from any layout first, since removeChild clears that link.
    Guard.require( group.getLayout() == null );
    Guard.require( !children.contains( group ) );
    // Set before attaching so the new group alternates with this layout.
    group.setReversed( !reversed );
    group.setLayout( this );
    children.add( index, group );
  }

  public void addItem( TreeGroup item ) {
    if( item == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    insertItem( children.size(), item );
  }

  public void insertItem( int index, TreeGroup item ) {
    if( item == null ) {
      throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
    }
    Guard.require( index >= 0 );
    Guard.require( index <= children.size() );
    Guard.require( item.getLayout() == null );
    Guard.require( !children.contains( item ) );
    item.setLayout( this );
    children.add( index, item );
  }

  /**
   * A vertical layout has vertical dividers: its children sit side by side, which is the reversed
   * orientation (see measure). The root layout stacks its children.
   */
  public boolean isVertical() {
    return reversed;
  }

  public int indexOf( LayoutChild child ) {
    return indexOfChild( child );
  }

  public void add( TreeGroup group ) {
    addItem( group );
  }

  public void add( int index, TreeGroup group ) {
    insertItem( index, group );
  }

  public void add( int index, PerspectiveLayout layout ) {
    insertGroup( index, layout );
  }

  public void addItem( String itemId, int weightX, int weightY, boolean expand ) {
    addRule( itemId, weightX, weightY, expand );
  }

  public void remove( LayoutChild child ) {
    removeChild( child );
  }

  public void removeChild( LayoutChild child ) {
    if( child == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // Only a child of this layout may be removed. Its link is cleared so it can be inserted
    // elsewhere.
    Guard.require( child.getLayout() == this );
    child.setLayout( null );
    children.remove( child );
  }

  /**
   * A stored layout is usable only when no item id occurs twice in it.
   */
  public void validate() throws IOException {
    try {
      collectNames( new HashSet() );
    } catch( CheckFailedException e ) {
      throw new IOException( "An item occurs more than once in the layout", e );
    }
  }

  public void collectNames( final Set names ) {
    // Fails on an item id that occurs twice anywhere in the tree.
    traverse( new ItemIdCollector( this, names ) );
  }

  // Visits the children of this layout and of all nested layouts, level by level.
  public void traverse(final LayoutVisitor visitor0)
  {
    if (visitor0 == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    final List queue = new LinkedList();
    queue.add(this);
    final LayoutVisitor visitor = new DelegatingVisitor(this, visitor0, queue);
    // Each pass takes the head layout and visits its children. The delegating visitor appends
    // nested layouts to the queue, and the loop ends when none are left.
    for (; queue.size() > 0; ((PerspectiveLayout)queue.remove(0)).acceptChildren(visitor));
  }

  public void describeTo( final StringBuilder builder1 ) {
    if( builder1 == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    acceptChildren( new TextWriterVisitor( this, builder1 ) );
  }

  public int indexOfChild( LayoutChild child ) {
    if(( child == null )) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Membership is required, so a valid call never returns -1.
    Guard.require( child.getLayout() == this );
    return children.indexOf( child );
  }

  public void simplify() {
    // Removes empty item groups, replaces sub layouts holding a single item group by that group
    // and moves the children of a sub layout whose only child is a layout up to this level.

    final List itemGroups = new ArrayList();
    final List subgroups = new ArrayList();
    final List emptyItems = new ArrayList();

    // The collector simplifies nested layouts first, so the tree is flattened bottom up. Work is
    // only recorded here because the children must not change while they are visited.
    acceptChildren( new RestructureCollector( this, itemGroups, subgroups, emptyItems ) );

    // Empty groups go first; the later loops look up positions again after each change.
    for( Iterator iter = emptyItems.iterator(); iter.hasNext(); ) {
      removeChild( (( TreeGroup )iter.next()) );
    }

    for( Iterator iter = itemGroups.iterator(); iter.hasNext(); ) {
      PerspectiveLayout layoutChild = ( PerspectiveLayout )iter.next();
      // Looked up again because earlier removals and inserts shift positions.
      int index = children.indexOf( layoutChild );
      Guard.require( index >= 0 );
      Guard.require( layoutChild.children.size() == 1 );
      TreeGroup grandChild = ( TreeGroup )layoutChild.children.get( 0 );
      // Both links are cleared before the grandchild is reinserted, because insertItem requires an
      // unattached child.
      removeChild( layoutChild );
      layoutChild.removeChild( grandChild );
      insertItem( index, grandChild );
    }

    for( Iterator iter = subgroups.iterator(); iter.hasNext(); ) {
      PerspectiveLayout layoutChild = ( PerspectiveLayout )iter.next();
      int index = children.indexOf( layoutChild );
      Guard.require( index >= 0 );
      Guard.require( layoutChild.children.size() == 1 );
      PerspectiveLayout grandChild = ( PerspectiveLayout )layoutChild.children.get( 0 );
      removeChild( layoutChild );
      layoutChild.removeChild( grandChild );
      // Copied, because removeChild changes grandChild.children during the loop.
      for( Iterator grandChildrenIter = new ArrayList( grandChild.children ).iterator(); grandChildrenIter.hasNext(); ) {
        LayoutChild fosterChild = ( LayoutChild )grandChildrenIter.next();
        grandChild.removeChild( fosterChild );
        if( fosterChild instanceof PerspectiveLayout ) {
          PerspectiveLayout fosterLayout = ( PerspectiveLayout )fosterChild;
          // insertGroup sets the flag opposite to this layout. Children two levels down already
          // hold that value, so their orientation stays the same.
          insertGroup( index, fosterLayout );
        } else if( fosterChild instanceof TreeGroup ) {
          TreeGroup fosterGroup = ( TreeGroup )fosterChild;
          insertItem( index, fosterGroup );
        } else {
          throw new CheckFailedException( "unexpected item " + NodeFormatter.format( fosterChild ) );
        }
        // Keeps the moved children in their order at the place of the removed layout.
        ++index;
      }
    }
  }

  /**
   * Visits only the direct children, in order; going deeper is up to the visitor.
   */
  final void acceptChildren( LayoutVisitor visitor ) {
    if( visitor == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    for( Iterator iter = children.iterator(); iter.hasNext(); ) {
      ( ( LayoutChild )iter.next() ).accept( visitor );
    }
  }

  /**
   * Removes the children that the collector reports.
   *
   * @return <code>true</code> if there are still children, otherwise <code>false</code>
   */
  final boolean pruneEmpty() {
    List emptyNodes = new ArrayList();
    acceptChildren( new ItemCollector( this, emptyNodes ) );
    children.removeAll( emptyNodes );
    // False once no child is left.
    return children.size() > 0;
  }
}
