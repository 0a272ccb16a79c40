package norterex;

/**
 * Writes a layout as text, for example "(+2x1:a [-1x1:b -1x1:c c ])".
 */
class TextWriterVisitor implements LayoutVisitor {
  final StringBuilder builder;
  final PerspectiveLayout owner;
  TextWriterVisitor(PerspectiveLayout owner, StringBuilder builder) {
    this.owner = owner;
    this.builder = builder;
  }

  public void visitItem( LayoutItem item ) {
    if( item == null ) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // An item becomes expand sign, weights and id, as in "+2x1:a ".
    builder.append( item.isExpand() ? '+' : '-' );
    builder.append( item.getWeightX() );
    builder.append( 'x' );
    builder.append( item.getWeightY() );
    builder.append( ':' );
    builder.append( item.getId() );
    builder.append( ' ' );
  }

  public void visitLayout( PerspectiveLayout layo ) {
    if( layo == null ) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    // Nested layouts are wrapped in parentheses.
    builder.append('(');
    layo.acceptChildren(this);
    builder.append(')');
  }

  public void visitGroup( TreeGroup group ) {
    if( group == null ) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    int count = group.getChildren().size();
    // Empty groups write nothing.
    if (count > 0) {
      builder.append('[');
      group.accept2(this);
      // The selected id is written only when there is a choice, that is for more than one item.
      if (count > 1) {
        builder.append(group.getSelectedId());
        builder.append(' ');
      }
      builder.append(']');
    }
  }
}
