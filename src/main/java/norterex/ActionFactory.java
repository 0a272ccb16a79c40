package norterex;

/**
 * Creates an empty action entry that is filled when read.
 */
final class ActionFactory implements ObjectFactory {
    public Persistable create() {
        return new ActionMenuEntry();
    }

    /**
     * A new menu entry for a custom action; its id is filled when the menu is read.
     */
    public ActionMenuEntry createAction() {
        return new ActionMenuEntry();
    }
}
