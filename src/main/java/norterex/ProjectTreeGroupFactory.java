package norterex;

final class ProjectTreeGroupFactory implements ObjectFactory {
    public Persistable create() {
        return ProjectTreeGroup.createEmpty();
    }
}
