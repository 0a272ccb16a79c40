package norterex;

final class FileComparatorListFactory implements ObjectFactory {
    /**
     * Default list for the factory registered in FileComparatorList.register().
     */
    public Persistable create() {
        return new FileComparatorList();
    }
}
