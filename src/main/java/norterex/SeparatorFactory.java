package norterex;

/**
 * Creates separator entries when settings are read.
 */
final class SeparatorFactory implements ObjectFactory {
    public Persistable create() {
        return SeparatorEntry.create();
    }
}
