package norterex;

final class FileComparatorFactory implements ObjectFactory {
    /**
     * Blank comparator for the factory registered in FileComparatorList.register().
     */
    public Persistable create() {
        return new FileComparator();
    }
}
