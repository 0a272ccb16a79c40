package norterex;

final class ProjectTreeEntryFactory implements ObjectFactory {
    public Persistable create() {
        return Project.createEmpty();
    }
}
