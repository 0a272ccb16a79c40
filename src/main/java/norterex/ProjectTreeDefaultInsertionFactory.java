package norterex;

final class ProjectTreeDefaultInsertionFactory implements ObjectFactory {
    public Persistable create() {
        return SortedProjectList.create();
    }
}
