package norterex;

/**
 * Creates an empty custom-item entry that is filled when read.
 */
final class CustomItemFactory implements ObjectFactory {
    public Persistable create() {
        return new IdEntry();
    }
}
