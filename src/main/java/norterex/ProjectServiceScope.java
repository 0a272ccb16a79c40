package norterex;

import java.util.Set;

/**
 * Holds the per-project services and exposes them under several interfaces; the as* methods return
 * this same instance in each role.
 */
public final class ProjectServiceScope implements ScopeCompanion, MenuSource, ScopeServices, HgRootSettingsProvider {
   private final ProjectList repoStore;
   private final LocalSettings localSettings;
   private final RepoPartView project;
   private final Workspace workspace;
   private final LocalPrefs session;
   private final ProjectStateServices services;
   private final ResultResolver fileSystem;
   private final EventBus eventBus;
   /**
    * Only getClock reads this field; it supplies the clock.
    */
   private final HgProjectSettings clock;
   /**
    * Returned by getFileSystem; branch indexes come from services instead.
    */
   private final FileSystemService branchIndex;
   /**
    * Returned by getPersistence.
    */
   private final PersistenceService commandRunner;
   /**
    * Returned by getHistoryLoader.
    */
   private final BinaryDetector history;
   /**
    * Returned by getCommandRunner.
    */
   private final ProgressMonitor listener;
   private final SettingsProvider logger;
   private final OptionsHolder context;
   private final StatusTracker statusTracker;
   private final CursorReference cursor;

   /**
    * Arguments are stored as given, without null checks, except that context is used at once.
    * logger serves both getLogger and getLogContext.
    */
   public ProjectServiceScope(RepoPartView project, ProjectList repoStore, Workspace workspace, LocalPrefs session, ProjectStateServices services, ResultResolver fileSystem, EventBus eventBus, HgProjectSettings clock, FileSystemService branchIndex, PersistenceService commandRunner, BinaryDetector history, ProgressMonitor listener, SettingsProvider logger, LocalSettings localSettings, StatusTracker statusTracker, OptionsHolder context) {
      this.project = project;
      this.repoStore = repoStore;
      this.workspace = workspace;
      this.session = session;
      this.services = services;
      this.fileSystem = fileSystem;
      this.eventBus = eventBus;
      this.clock = clock;
      this.branchIndex = branchIndex;
      this.commandRunner = commandRunner;
      this.history = history;
      this.localSettings = localSettings;
      this.statusTracker = statusTracker;
      this.listener = listener;
      this.logger = logger;
      this.context = context;
      // Needs context to be non-null at construction; the cursor wraps the process listener
      // captured once here, not per call.
      this.cursor = new CursorReference(context.getProcessListener());
   }

   /**
    * The options store, listener, timer and process listener are read from context on each call.
    * Only the cursor captured its listener once.
    */
   public OptionsStore getOptionsStore() {
      return this.context.getOptionsStore();
   }

   public LocalSettings getLocalSettings() {
      return this.localSettings;
   }

   /**
    * Builds a fresh HistoryModel each time from the source resolved for key plus current defaults;
    * nothing is cached.
    */
   public HistoryModel createHistory(Context key) {
      // Resolution goes through lookupHistory, so history models and direct lookups use the same
      // resolver.
      HgExecutable source = this.lookupHistory(key);
      return new HistoryModel(source, HistoryDefaults.get(), this.localSettings);
   }

   /**
    * index is passed through unchanged; ProjectRequestFactory uses 0 for the unindexed case.
    */
   public RevisionRequest createRevision(ProjectContext projectContext, int index, Context key) {
      // Each revision request gets its own newly built history model.
      return new RevisionRequest(projectContext, this.createHistory(key), index);
   }

   public ProjectInfo getProjectInfo() {
      return this.project.getProjectInfo();
   }

   public RepoState getRepoState() {
      // The repo state is looked up anew each call using the current project info.
      return this.services.getStateFactory().getRepoState(this.getProjectInfo());
   }

   public RemoteList getRemoteList() {
      return this.services.getRemoteManager().getRemoteList();
   }

   /**
    * Returns a new, independent settings object on every call.
    */
   public CompareEditorSettings createBuffer() {
      return new CompareEditorSettings();
   }

   public MenuSource asMenuSource() {
      return this;
   }

   public EventBus getEventBus() {
      return this.eventBus;
   }

   /**
    * The clock comes from the HgProjectSettings passed in as clock, not from services.
    */
   public Clock getClock() {
      return this.clock.getClock();
   }

   public BranchIndex getBranchIndex() {
      return this.services.getBranchIndex();
   }

   /**
    * Returns this scope in its HgRootSettingsProvider role.
    */
   public HgRootSettingsProvider asLogger() {
      return this;
   }

   public ScopeListener getListener() {
      return this.context.getListener();
   }

   public FileSystemService getFileSystem() {
      return this.branchIndex;
   }

   /**
    * Read anew on every call. getCursorRef keeps the listener captured at construction.
    */
   public ProcessListener getContextInfo() {
      return this.context.getProcessListener();
   }

   public BinaryDetector getHistoryLoader() {
      return this.history;
   }

   /**
    * Taken from the history services on every call; the cursor field plays no part.
    */
   public ColumnSettings getCursor() {
      return this.services.getHistoryServices().getListener();
   }

   public Set getRootNames() {
      return this.services.getRootRegistry().getRootNames();
   }

   public HgRootSettings getSettings(ProjectContext projectContext) {
      // Settings are keyed by projectContext's root; the registry decides what an unknown root
      // yields.
      return this.services.getRootRegistry().getSettings(projectContext.getRoot());
   }

   public GraphHandle wrapHandle(ProjectLocation graph, boolean flag) {
      // The flag is ignored; every call wraps graph the same way.
      return CommitGraphHandle.of(graph);
   }

   /**
    * Same instance as getLogContext.
    */
   public SettingsProvider getLogger() {
      return this.logger;
   }

   /**
    * The date settings and formatter that log views show commit dates with.
    */
   public SettingsProvider getLogContext() {
      return this.logger;
   }

   public ScopeCompanion asCompanion() {
      return this;
   }

   public ProgressMonitor getCommandRunner() {
      return this.listener;
   }

   public StatusTracker getStatusTracker() {
      return this.statusTracker;
   }

   public ScopeTimer getTimer() {
      return this.context.getTimer();
   }

   public RepoStore getRepoStore() {
      return this.services.getRepoStore();
   }

   public SessionTask createSessionTask(SessionRequest request) {
      // A new factory for each request. The process listener and root filter are read now, so a
      // task sees the values current at its creation.
      ProjectRequestFactory factory = new ProjectRequestFactory(this, request.getContext());
      // The request factory is bound to this request's context, so revisions it creates resolve
      // history for that key.
      return new SessionTask(factory, this.logger, this.context.getProcessListener(), request, this.services.getRepositoryState().getRootFilter(), this.getBranchIndex());
   }

   public OptionsHolder getOptionsHolder() {
      return this.context;
   }

   public RepoPartView getProject() {
      return this.project;
   }

   public ProjectList getRepoStoreRef() {
      return this.repoStore;
   }

   public Workspace getWorkspace() {
      return this.workspace;
   }

   public LocalPrefs getLocalPrefs() {
      return this.session;
   }

   public ProjectStateServices getServices() {
      return this.services;
   }

   public PersistenceService getPersistence() {
      return this.commandRunner;
   }

   /**
    * Each call asks the resolver again; nothing is cached here.
    */
   public HgExecutable lookupHistory(Context key) {
      return this.fileSystem.resolve(key);
   }

   /**
    * Built once in the constructor; every call returns that same object.
    */
   public CursorReference getCursorRef() {
      return this.cursor;
   }

   /**
    * Always the localSettings given to the constructor.
    */
   public SettingsSource getDelegate() {
      return this.getLocalSettings();
   }
}
