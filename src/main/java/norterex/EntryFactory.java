package norterex;

/**
 * Creates empty ColumnState instances for loading persisted state.
 */
final class EntryFactory implements ObjectFactory {
    public Persistable create() {
        return new ColumnState();
    }
}
