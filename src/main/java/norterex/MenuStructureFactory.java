package norterex;

/**
 * Creates an unnamed structure that readFrom then fills.
 */
final class MenuStructureFactory implements ObjectFactory {
    public Persistable create() {
        return new MenuStructure();
    }
}
