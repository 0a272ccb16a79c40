package norterex;

/**
 * Creates empty ColumnSettings instances for loading persisted state.
 */
final class Listener2Factory implements ObjectFactory {
    public Persistable create() {
        return new ColumnSettings();
    }
}
