package norterex;

import com.miratra.dvcs.transport.ssh.SshGateway;

/**
 * Class EditorFactoryBase holds what the factories of the compare and merge editors share: the
 * window, settings and services the editors are opened with, the matcher of conflict markers and
 * the editor factory of the project that created it. Subclasses decide what is done when the user
 * solves a conflict.
 */
public abstract class EditorFactoryBase
       implements CompareEditorFactory {

   /**
    * All fields are final and protected: set once here and read directly by subclasses.
    */
   protected final RepoRefHolder repoRefs;
   protected final ServiceProviders providers;
   protected final ConflictLineMatcher conflictMarkers;
   protected final StateHolder stateHolder;
   protected final ExecutionSettings executionSettings;
   protected final AppWindow appWindow;
   protected final CompareEditorFactory delegate;
   protected final BinaryDetector binaryDetector;
   protected final CacheStore cache;
   protected final BufferPool buffer;
   protected final SshGateway sshTransport;
   protected final CompareViewSettings compareSettings;
   protected final TextComponentSettings editorSettings;
   protected final UiLayoutSettings viewContext;
   protected final ProgressMonitor progressMonitor;


   /**
    * Creates an EditorFactoryBase.
    *
    * @param conflictMarkers the matcher of the conflict marker lines
    * @param delegate the editor factory of the project that created this factory
    */
   protected EditorFactoryBase(RepoRefHolder repoRefs,
                               ServiceProviders providers,
                               ConflictLineMatcher conflictMarkers,
                               StateHolder stateHolder,
                               ExecutionSettings executionSettings,
                               AppWindow appWindow,
                               CompareEditorFactory delegate,
                               BinaryDetector binaryDetector,
                               CacheStore cache,
                               BufferPool buffer,
                               SshGateway sshTransport,
                               CompareViewSettings compareSettings,
                               TextComponentSettings editorSettings,
                               UiLayoutSettings viewContext,
                               ProgressMonitor progressMonitor) {
      // Every argument is kept as given; nothing is checked here.
      this.repoRefs = repoRefs;
      this.providers = providers;
      this.conflictMarkers = conflictMarkers;
      this.stateHolder = stateHolder;
      this.executionSettings = executionSettings;
      this.appWindow = appWindow;
      this.delegate = delegate;
      this.binaryDetector = binaryDetector;
      this.cache = cache;
      this.buffer = buffer;
      this.sshTransport = sshTransport;
      this.compareSettings = compareSettings;
      this.editorSettings = editorSettings;
      this.viewContext = viewContext;
      this.progressMonitor = progressMonitor;
   }


   /**
    * Creates the handler that decides on closing the conflict solver of the file and solves it.
    *
    * @param file the conflicted file
    * @postcondition RESULT != null
    */
   protected abstract ConflictSolverHandler createConflictHandler(ProjectLocation file);
}
