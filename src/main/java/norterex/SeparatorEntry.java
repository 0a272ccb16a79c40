package norterex;

/**
 * Separator entry. It has no state, so writeTo and readFrom only check their argument, and a visit
 * only calls addSeparator.
 */
final class SeparatorEntry implements MenuStructureEntry {

  public static SeparatorEntry create() {
    return new SeparatorEntry();
  }

  public SeparatorEntry() {
  }

  public void accept( MenuVisitor visitor ) {
    if( visitor == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    visitor.addSeparator();
  }

  @Override
  public String toString() {
    return "separator";
  }

  public void writeTo( PropertyWriter writer ) {
    if( writer == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
  }

  public void readFrom( PropertyReader reader ) {
    if( reader == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
  }

}
