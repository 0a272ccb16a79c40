package norterex;

import java.util.Set;

/**
 * Looks up root files and the settings belonging to a project root.
 */
public interface RootSettingsLookup {
    Set getRootFiles();
    
    RootSettings getRootSettings(ProjectContext context);
}
