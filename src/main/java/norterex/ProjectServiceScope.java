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

   public OptionsStore getOptionsStore() {
      OptionsStore store = this.context.getOptionsStore();
      return store;
   }

   public LocalSettings getLocalSettings() {
      LocalSettings settings = this.localSettings;
      return settings;
   }

   /**
    * Builds a fresh HistoryModel each time from the source resolved for key plus current defaults;
    * nothing is cached.
    */
   public HistoryModel createHistory(Context key) {
      HgExecutable source = this.lookupHistory(key);
      HistoryModel model = new HistoryModel(source, HistoryDefaults.get(), this.localSettings);
      return model;
   }

   /**
    * index is passed through unchanged; ProjectRequestFactory uses 0 for the unindexed case.
    */
   public RevisionRequest createRevision(ProjectContext projectContext, int index, Context key) {
      RevisionRequest request = new RevisionRequest(projectContext, this.createHistory(key), index);
      return request;
   }

   public ProjectInfo getProjectInfo() {
      ProjectInfo info = this.project.getProjectInfo();
      return info;
   }

   public RepoState getRepoState() {
      // The repo state is looked up anew each call using the current project info.
      RepoState state = this.services.getStateFactory().getRepoState(this.getProjectInfo());
      return state;
   }

   public RemoteList getRemoteList() {
      RemoteList remotes = this.services.getRemoteManager().getRemoteList();
      return remotes;
   }

   /**
    * Returns a new, independent settings object on every call.
    */
   public CompareEditorSettings createBuffer() {
      CompareEditorSettings buffer = new CompareEditorSettings();
      return buffer;
   }

   public MenuSource asMenuSource() {
      return this;
   }

   public EventBus getEventBus() {
      EventBus bus = this.eventBus;
      return bus;
   }

   public Clock getClock() {
      Clock result = this.clock.getClock();
      return result;
   }

   public BranchIndex getBranchIndex() {
      BranchIndex index = this.services.getBranchIndex();
      return index;
   }

   public HgRootSettingsProvider asLogger() {
      return this;
   }

   public ScopeListener getListener() {
      ScopeListener result = this.context.getListener();
      return result;
   }

   public FileSystemService getFileSystem() {
      FileSystemService result = this.branchIndex;
      return result;
   }

   public ProcessListener getContextInfo() {
      DefaultProcessListener processListener = this.context.getProcessListener();
      return processListener;
   }

   public BinaryDetector getHistoryLoader() {
      BinaryDetector detector = this.history;
      return detector;
   }

   public ColumnSettings getCursor() {
      ColumnSettings result = this.services.getHistoryServices().getListener();
      return result;
   }

   public Set getRootNames() {
      Set names = this.services.getRootRegistry().getRootNames();
      return names;
   }

   public HgRootSettings getSettings(ProjectContext projectContext) {
      // Settings are keyed by projectContext's root; the registry decides what an unknown root
      // yields.
      HgRootSettings settings = this.services.getRootRegistry().getSettings(projectContext.getRoot());
      return settings;
   }

   public GraphHandle wrapHandle(ProjectLocation graph, boolean flag) {
      // The flag is ignored; every call wraps graph the same way.
      CommitGraphHandle handle = CommitGraphHandle.of(graph);
      return handle;
   }

   public SettingsProvider getLogger() {
      SettingsProvider result = this.logger;
      return result;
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
      ProgressMonitor monitor = this.listener;
      return monitor;
   }

   public StatusTracker getStatusTracker() {
      StatusTracker tracker = this.statusTracker;
      return tracker;
   }

   public ScopeTimer getTimer() {
      ScopeTimer timer = this.context.getTimer();
      return timer;
   }

   public RepoStore getRepoStore() {
      RepoStore store = this.services.getRepoStore();
      return store;
   }

   public SessionTask createSessionTask(SessionRequest request) {
      ProjectRequestFactory factory = new ProjectRequestFactory(this, request.getContext());
      // The request factory is bound to this request's context, so revisions it creates resolve
      // history for that key.
      SessionTask task = new SessionTask(factory, this.logger, this.context.getProcessListener(), request, this.services.getRepositoryState().getRootFilter(), this.getBranchIndex());
      return task;
   }

   public OptionsHolder getOptionsHolder() {
      return this.context;
   }

   public RepoPartView getProject() {
      RepoPartView result = this.project;
      return result;
   }

   public ProjectList getRepoStoreRef() {
      ProjectList result = this.repoStore;
      return result;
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

   public HgExecutable lookupHistory(Context key) {
      return this.fileSystem.resolve(key);
   }

   public CursorReference getCursorRef() {
      return this.cursor;
   }

   public SettingsSource getDelegate() {
      return this.getLocalSettings();
   }
}
