package norterex;

/**
 * Creates empty TableSortState instances for loading persisted state.
 */
final class TableSortStateFactory implements ObjectFactory {
    public Persistable create() {
        return new TableSortState();
    }
}
