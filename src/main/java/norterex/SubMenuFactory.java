package norterex;

/**
 * Creates an empty sub-menu entry that is filled when read.
 */
final class SubMenuFactory implements ObjectFactory {
    public Persistable create() {
        return new SubMenuItem();
    }
}
