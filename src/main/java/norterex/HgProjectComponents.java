package norterex;

/**
 * Gives access to the shared settings and UI services of a project.
 */
public interface HgProjectComponents {
    DateFormatSettings getDateFormatSettings();

    ViewCache getViewCache();

    MergeSettings getMergeSettings();

    ConflictSolverSettings getConflictSolverSettings();

    StatusSettings getStatusSettings();

    CompareSettings getCompareSettings();

    LogViewSettings getLogSettings();

    RecentFiles getRecentFiles();

    PanelRegistry getPanelRegistry();

    GeneralSettings getGeneralSettings();
}
