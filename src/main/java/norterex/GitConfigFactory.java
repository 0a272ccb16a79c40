package norterex;

/**
 * Registered for "GitConfig" to create an empty ToolBarState before reading.
 */
final class GitConfigFactory implements ObjectFactory {

    public Persistable create() {
        return new ToolBarState();
    }
}
