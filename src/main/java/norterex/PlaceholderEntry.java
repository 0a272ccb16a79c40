package norterex;

/**
 * Placeholder entry whose visit does nothing. It cannot be stored: both writeTo and readFrom throw
 * IllegalAccessError.
 */
final class PlaceholderEntry implements MenuStructureEntry {

  public void accept( MenuVisitor visitor ) {
    if( visitor == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
  }

  public void writeTo( PropertyWriter writer ) {
    if( writer == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    throw new IllegalAccessError();
  }

  public void readFrom( PropertyReader reader ) {
    if( reader == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    throw new IllegalAccessError();
  }

  @Override
  public String toString() {
    return "placeholder";
  }

}
