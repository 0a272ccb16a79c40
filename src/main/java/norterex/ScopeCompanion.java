package norterex;

/**
 * The role of a project scope that log and menu code work with: its project, settings and
 * requests.
 */
public interface ScopeCompanion {
   RepoPartView getProject();

   SettingsProvider getLogger();

   ProcessListener getContextInfo();

   BranchIndex getBranchIndex();

   ProjectStateServices getServices();

   OptionsHolder getOptionsHolder();

   SessionTask createSessionTask(SessionRequest request);

   ScopeCompanion asCompanion();
}
