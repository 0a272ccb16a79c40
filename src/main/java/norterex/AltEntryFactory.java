package norterex;

/**
 * Also creates ColumnState, so entries read through either factory are alike.
 */
final class AltEntryFactory implements ObjectFactory {
    public Persistable create() {
        return new ColumnState();
    }
}
