package norterex;

/**
 * Creates empty ColumnSettings instances for loading persisted state.
 */
final class EmptyColumnSettingsFactory implements ObjectFactory {
    public Persistable create() {
        // Each call gives a fresh instance, which loading then fills from stored state.
        return new ColumnSettings();
    }
}
