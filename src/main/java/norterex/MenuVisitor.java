package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Base visitor whose callbacks do nothing by default; subclasses override the entry kinds they
 * handle.
 */
public abstract class MenuVisitor {

  private MenuStructureEntry entry;

  protected MenuVisitor() {
  }

  /**
   * Valid only inside visit, while an entry is being dispatched; otherwise it fails.
   */
  @NotNull
  MenuStructureEntry getEntry() {
    MenuStructureEntry result = Guard.requireNonNull( entry );
    if( result == null ) {
      throw new IllegalStateException( "@NotNull method must not return null" );
    }
    return result;
  }

  protected void addSeparator() {
  }

  protected void visitAction( ActionId action ) {
    if( action == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
  }

  protected void visitGroup( MenuStructure menuStructure ) {
    if( menuStructure == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
  }

  protected void visitId( String id ) {
    if( id == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
  }

  /**
   * Keeps the current entry during dispatch and clears it even if accept throws, so getEntry never
   * sees a stale entry.
   */
  void visit( MenuStructureEntry entry ) {
    if( entry == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    this.entry = entry;
    try {
      entry.accept( this );
    } finally {
      this.entry = null;
    }
  }

}
