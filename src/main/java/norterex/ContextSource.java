package norterex;

/**
 * Where the operation factories of a window get the per-project options, the status handler,
 * the current selection and the history from.
 */
public interface ContextSource {

   /**
    * The options and the status handler depend on the project; the selection and the history do
    * not.
    */
   RepositoryOptions getOptions(ProjectContext projectContext);

   StatusHandler getStatusHandler(ProjectContext projectContext);

   SelectionModel getSelection();

   CommitHistory getHistory();
}
