package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Actions of the conflict solver that hand the conflicting file to the external conflict solver
 * configured in the settings.
 */
final class ExternalToolActions {
   /**
    * Only holds factory methods; it is never instantiated.
    */
   private ExternalToolActions() {
   }

   @NotNull
   public static UiAction createOpenAction(@NotNull ConflictSolverModel solver, @NotNull SettingsHolder settingsHolder, @NotNull Context context) {
      return new OpenExternallyAction(solver, settingsHolder, context);
   }

   /**
    * Starts the external solver with the left, right, merged and base files of the conflict; the
    * settings are read when the action runs, so a changed command is used at once.
    */
   private static final class OpenExternallyAction extends UiAction {
      private final ConflictSolverModel solver;
      private final SettingsHolder settingsHolder;
      private final Context context;

      OpenExternallyAction(ConflictSolverModel solver, SettingsHolder settingsHolder, Context context) {
         super(DialogStrings.appendEllipsis("Open in External Conflict Solver"));
         this.solver = solver;
         this.settingsHolder = settingsHolder;
         this.context = context;
         // Always enabled; whether a command is configured is not checked here.
         setEnabled(true);
      }

      @Override
      protected void execute() {
         // The settings are read on every run, and the holder is expected to hold
         // ConflictSolverSettings.
         ConflictSolverSettings settings = (ConflictSolverSettings)this.settingsHolder.get();
         // The command comes from the file starter of the current settings.
         ConflictSolverSettings.solveWithExternalTool(this.solver.getToolPaths(), this.solver.getEncoding(), settings.getFileStarter().getCommand(), settings, this.solver.getProcessListener(), this.context);
      }
   }
}
