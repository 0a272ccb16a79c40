package norterex;

/**
 * Creates an empty action entry that is filled when read.
 */
final class ActionFactory implements ObjectFactory {
    public Persistable create() {
        return new ActionEntry2();
    }
}
