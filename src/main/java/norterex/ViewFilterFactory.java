package norterex;

final class ViewFilterFactory implements ObjectFactory {
    /**
     * Creates the empty FileViewFilter that read fills for "ViewFilter" entries.
     */
    public Persistable create() {
        return new FileViewFilter();
    }

}
