package norterex;

/**
 * A stored tool bar entry, a button or a separator, that hands itself to a visitor and is kept in
 * the settings.
 */
interface ListenableAction extends Persistable {
    void addListener(ToolBarItemVisitor visitor);
}
