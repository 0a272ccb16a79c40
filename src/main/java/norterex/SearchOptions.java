package norterex;

import java.util.Collections;
import java.util.List;

/**
 * Search dialog options and the history of search and replace strings, persisted as one object.
 */
public class SearchOptions implements Persistable {

  public SearchOptions() {
    previousSearches = new History();
    previousReplaces = new History();
  }

  public boolean isCaseSensitive() {
    return caseSensitive;
  }

  public void setCaseSensitive( boolean caseSensitive ) {
    this.caseSensitive = caseSensitive;
  }

  public boolean isBackward() {
    return backward;
  }

  public void setBackward( boolean backward ) {
    this.backward = backward;
  }

  public boolean isEntireScope() {
    return entireScope;
  }

  public void setEntireScope( boolean entireScope ) {
    this.entireScope = entireScope;
  }

  /**
   * Read-only views; new entries go only through the add methods.
   */
  public List getPreviousSearches() {
    return Collections.unmodifiableList( previousSearches.getItems() );
  }

  public List getPreviousReplaces() {
    return Collections.unmodifiableList( previousReplaces.getItems() );
  }

  public void addPreviousSearch( String text, int flags ) {
    previousSearches.add( text, flags );
  }

  public void addPreviousReplace( String text, int flags ) {
    previousReplaces.add( text, flags );
  }

  public void writeTo( PropertyWriter writer ) throws StorageException {
    previousSearches.writeTo( "previousSearches", writer );
    previousReplaces.writeTo( "previousReplaces", writer );
    writer.writeBoolean( "caseSensitive", caseSensitive );
    writer.writeBoolean( "backward", backward );
    writer.writeBoolean( "entireScope", entireScope );
  }

  /**
   * Keys match writeTo. Missing booleans keep their current values.
   */
  public void readFrom( PropertyReader reader ) throws StorageException {
    previousSearches.readFrom( "previousSearches", reader );
    previousReplaces.readFrom( "previousReplaces", reader );
    caseSensitive = reader.readBoolean( "caseSensitive", caseSensitive );
    backward = reader.readBoolean( "backward", backward );
    entireScope = reader.readBoolean( "entireScope", entireScope );
  }

  private final History previousSearches;
  private final History previousReplaces;
  private boolean caseSensitive;
  private boolean backward;
  private boolean entireScope;
}
