package norterex;

import java.io.File;
import java.io.IOException;

/**
 * Class IndexEditorFactoryImpl provides Three-Way IndexEditors.
 */
public final class IndexEditorFactoryImpl
       extends EditorFactoryBase
       implements IndexEditorFactory {

   final CompareViewSettings session;
   final AppWindow shell;
   final RepoRefHolder settings;
   final ProgressMonitor logger;
   final UiLayoutSettings options;
   final ServiceProviders filter;
   final StateHolder window;

   private final OperationQueue operations;
   private final BinaryDetector indexEditor;


   /**
    * Creates an IndexEditorFactoryImpl.
    * 
    * @param overlay the ServiceLocator
    * @param settings the RepoRefHolder
    * @param filter the ServiceProviders
    * @param window the StateHolder
    * @param reaper the ExecutionSettings
    * @param operations the OperationQueue to add tasks to
    * @param shell the AppWindow
    * @param stateStore the CompareEditorFactory
    * @param indexEditor the BinaryDetector
    * @param logger the ProgressMonitor
    * @param options the UiLayoutSettings
    * @precondition overlay != null && settings != null && filter != null && window != null && reaper != null
    *    && shell != null && indexEditor != null && logger != null && options != null
    */
    public IndexEditorFactoryImpl(ServiceLocator overlay,
                     RepoRefHolder settings,
                     ServiceProviders filter,
                     StateHolder window,
                     ExecutionSettings reaper,
                     OperationQueue operations,
                     AppWindow shell,
                     CompareEditorFactory stateStore,
                     BinaryDetector indexEditor,
                     ProgressMonitor logger,
                     UiLayoutSettings options) {
      // The overlay is dereferenced here before its null check below, so a null overlay throws
      // NullPointerException rather than IllegalArgumentException.
      super(settings,
            filter,
            new ConflictMarkerMatcher(),
            window,
            reaper,
            shell,
            stateStore,
            indexEditor,
            overlay.getServiceContext().getCache(),
            overlay.getServiceContext().getBuffer(),
            overlay.getServiceContext().getSshTransport(),
            overlay.getToolBars(),
            overlay.getNotifications(),
            options,
            logger);

      if (overlay == null) {
         throw new IllegalArgumentException();
      }

      if (settings == null) {
         throw new IllegalArgumentException();
      }

      if (filter == null) {
         throw new IllegalArgumentException();
      }

      if (window == null) {
         throw new IllegalArgumentException();
      }

      if (reaper == null) {
         throw new IllegalArgumentException();
      }

      if (shell == null) {
         throw new IllegalArgumentException();
      }

      if (indexEditor == null) {
         throw new IllegalArgumentException();
      }

      if (logger == null) {
         throw new IllegalArgumentException();
      }

      if (options == null) {
         throw new IllegalArgumentException();
      }

      this.settings = settings;
      // Keeps the same compare settings that were passed to the base class.
      this.session = overlay.getToolBars();
      this.options = options;
      this.filter = filter;
      this.window = window;
      // Operations is not null-checked, and only the conflict handler uses it.
      this.operations = operations;
      this.shell = shell;
      this.logger = logger;
      this.indexEditor = indexEditor;
   }


   @Override
   protected ConflictSolverHandler createConflictHandler(ProjectLocation sessionInfo) {
      return new ConflictStageHandler(sessionInfo, operations);
   }


   /**
    * @postcondition RESULT != null
    */
   @Override
   public TaskResult createIndexEditor(ProjectLocation sessionInfo,
                                          File local, File remote, File merge,
                                          TextFileCodec base, TextFileCodec ours, TextFileCodec theirs,
                                          MergeOptions callback)
      throws OperationException {

      if (sessionInfo == null) {
         throw new IllegalArgumentException();
      }

      if (local == null) {
         throw new IllegalArgumentException();
      }

      if (remote == null) {
         throw new IllegalArgumentException();
      }

      if (merge == null) {
         throw new IllegalArgumentException();
      }

      if (base == null) {
         throw new IllegalArgumentException();
      }

      if (ours == null) {
         throw new IllegalArgumentException();
      }

      if (theirs == null) {
         throw new IllegalArgumentException();
      }

      if (callback == null) {
         throw new IllegalArgumentException();
      }

      MergeResult model;

      try {
         // Each file is checked as text with its own settings before the model is built, so binary
         // content stops here.
         indexEditor.checkText(local, base);
         indexEditor.checkText(remote, ours);
         indexEditor.checkText(merge, theirs);

         model = CompareWindow.createThreeWayModel(local, remote, merge,
                                     base, ours, theirs);
      }
      catch (IOException exception) {
         // Load and text-check failures are reported together as one operation error naming the
         // merge file.
         throw new OperationException("Could not open the Index Editor for file '" + merge + "'.",
                             exception);
      }

      // The window is not opened here; the returned task opens it when run with a frame.
      return new IndexEditorTask(this, sessionInfo, model, ours, theirs, callback);
   }
}
