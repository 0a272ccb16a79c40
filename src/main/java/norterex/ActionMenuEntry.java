package norterex;

/**
 * Menu entry naming an action by ActionId, stored under the key "action".
 */
final class ActionMenuEntry implements MenuStructureEntry {

  private ActionId action;

  /**
   * The empty constructor leaves action null until readFrom fills it; toString and writeTo fail on
   * such an entry.
   */
  public ActionMenuEntry() {
  }

  public ActionMenuEntry( ActionId action ) {
    if( action == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    this.action = action;
  }

  public void accept( MenuVisitor visitor ) {
    if( visitor == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // An entry made empty and not yet read hands the visitor null.
    visitor.visitAction( action );
  }

  @Override
  public String toString() {
    return "action " + action.toString();
  }

  public void writeTo( PropertyWriter writer ) {
    if( writer == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // The key "action" must match the one readFrom reads.
    action.write( "action", writer );
  }

  public void readFrom( PropertyReader reader ) throws StorageException {
    if( reader == null ) {
      throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
    }
    // Replaces any action set before with the one stored under "action".
    action = ActionId.read( "action", reader );
  }
}
