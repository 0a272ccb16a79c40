package norterex;

import java.util.Set;

/**
 * Gives access to the settings of each root and the names of the known roots.
 */
public  interface HgRootSettingsProvider  {
  Set getRootNames();

  HgRootSettings getSettings(ProjectContext projectContext);
}
