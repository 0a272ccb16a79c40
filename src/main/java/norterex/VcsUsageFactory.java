package norterex;

/**
 * Registered for "VcsRecords" so the reader can create the instance it fills.
 */
final class VcsUsageFactory implements ObjectFactory {

    public Persistable create() {
        return new VcsUsage();
    }
}
