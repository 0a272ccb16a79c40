package norterex;

/**
 * Menu entry referring to another menu by string id, stored under the key "id".
 */
final class IdEntry implements MenuStructureEntry {

  private String id;

  public IdEntry() {
  }

  public IdEntry( String id ) {
    this.id = id;
  }

  public void accept( MenuVisitor visitor ) {
    if( visitor == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    visitor.visitId( id );
  }

  @Override
  public String toString() {
    return "id " + id;
  }

  public void writeTo( PropertyWriter writer ) {
    if( writer == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    writer.writeString( "id", id );
  }

  public void readFrom( PropertyReader reader ) throws StorageException {
    if( reader == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // The current id is the default used when the key is absent.
    id = reader.readString( "id", id );
  }
}
