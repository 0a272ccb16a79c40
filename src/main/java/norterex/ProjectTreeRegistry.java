package norterex;

/**
 * Registry for classes used for serializing and unserializing a project tree from the settings file.
 */
public final class ProjectTreeRegistry {
    /**
     * The type names are written to the settings file, so changing them breaks reading files that
     * already exist.
     */
    public static SettingsDescriptor createRegistry() {
        final SettingsBuilder registry = new SettingsBuilder();
        registry.register("ProjectTreeGroup", ProjectTreeGroup.class, new ProjectTreeGroupFactory());
        registry.register("ProjectTreeEntry", Project.class, new ProjectTreeEntryFactory());
        registry.register("ProjectTreeProjectDefaultInsertion", SortedProjectList.class, new ProjectTreeDefaultInsertionFactory());
        return registry;
    }
}
