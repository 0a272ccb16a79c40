package norterex;

final class ViewFilterFactory implements ObjectFactory {
    /**
     * Creates the empty Property that read fills for "ViewFilter" entries.
     */
    public Persistable create() {
        return new Property();
    }

}
