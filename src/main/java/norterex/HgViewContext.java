package norterex;

/**
 * Adapter over one ProjectServiceScope that hands the view, settings and request factory to log and menu
 * code. Per-root settings are looked up again on every call, so nothing here caches root state.
 */
public class HgViewContext implements SelectionModelProvider, RootViewSettingsProvider, StatusHandlerProvider, PushSettingsProvider, StyleSettingsProvider, RepositoryTreeProvider, RepositoryLogContext {
   private final LogCacheProvider cache;
   private final TaskExecutor taskExecutor;
   private final ViewHolder viewHolder;
   private final RevisionRequestFactory requestFactory;
   private final ProjectServiceScope scope;
   private final PlatformServices platform;

   public HgViewContext(TaskExecutor taskExecutor, ViewHolder viewHolder, RevisionRequestFactory requestFactory, ProjectServiceScope scope, PlatformServices platform) {
      // The log cache is created here and owned by this context, unlike the other fields, which
      // are passed in and shared.
      this.cache = new LogCacheProvider();
      this.taskExecutor = taskExecutor;
      this.viewHolder = viewHolder;
      this.requestFactory = requestFactory;
      this.scope = scope;
      this.platform = platform;
   }

   public SettingsProvider getSettings() {
      // The scope's logger fills the settings role; HgRepoServices hands out the same object.
      return this.scope.getLogger();
   }

   public RepositoryTree getTree() {
      // Assumes the held view is an HgRepositoryView; any other view type throws
      // ClassCastException here.
      return ((HgRepositoryView)this.viewHolder.getView()).getTree();
   }

   public RevisionRequestFactory getRepositoryCache() {
      // The request factory is returned as the repository cache, so both roles share one object.
      return this.requestFactory;
   }

   public LogCacheProvider getLogCacheProvider() {
      // Always the one cache made in the constructor, for this context's whole life.
      return this.cache;
   }

   public ProcessListener getRepositoryManager() {
      // The scope's context info fills this role and is also passed to every SessionTask made
      // here.
      return this.scope.getContextInfo();
   }

   public RepositoryOptions getOptions(ProjectContext projectContext) {
      // Looked up from projectContext on each call, so the options follow whichever root is
      // passed.
      return this.scope.getSettings(projectContext).getOptions();
   }

   public RepositoryDecorator getDecorator(ProjectContext projectContext) {
      return this.scope.getSettings(projectContext).getDecorator();
   }

   public StatusHandler getStatusHandler(ProjectContext projectContext) {
      // The status handler role is filled by the root's pull settings; a different root in
      // projectContext yields different settings.
      return this.scope.getSettings(projectContext).getPullSettings();
   }

   public PushConfigurable getDiffModel(ProjectContext projectContext) {
      // The diff model role is filled by the root's push settings for the given root.
      return this.scope.getSettings(projectContext).getPushSettings();
   }

   public StyleSettings getStyle(ProjectContext projectContext) {
      // The style role is filled by the root's merge settings.
      return this.scope.getSettings(projectContext).getMergeSettings();
   }

   /**
    * The remote the root was pulled from last, as its pull settings remember it.
    */
   public PullInfo getPullInfo(Repository root) {
      // Wrapped as read; nothing here checks that the root was ever pulled.
      return new PullInfo(this.scope.getSettings(root).getPullSettings().getLastPullFrom());
   }

   /**
    * The remote the root was pushed to last, as its push settings remember it.
    */
   public PushInfo getPushInfo(Repository root) {
      // Wrapped as read; nothing here checks that the root was ever pushed.
      return new PushInfo(this.scope.getSettings(root).getPushSettings().getLastPushTo());
   }

   public ViewSettings getView(ProjectContext projectContext) {
      // Like the other per-root roles, looked up anew for the given context.
      return this.scope.getSettings(projectContext).getViewSettings();
   }

   public ColumnSettings getRepositoryInfo() {
      // The scope's cursor fills the column settings role.
      return this.scope.getCursor();
   }

   public SelectionModel getSelection() {
      // Read from the repository state on each call, so it follows the current selection.
      return this.scope.getServices().getRepositoryState().getSelection();
   }

   public SessionTask createRootSelection(SessionRequest request) {
      // Unlike ProjectServiceScope.createSessionTask, this uses the shared request factory rather than
      // one bound to the request's context.
      return new SessionTask(this.requestFactory, this.scope.getLogger(), this.scope.getContextInfo(), request, this.scope.getServices().getRepositoryState().getRootFilter(), this.scope.getBranchIndex());
   }

   public PlatformServices getPlatform() {
      return this.platform;
   }

   public CommitHistory getHistory() {
      return this.scope.getOptionsHolder().getHistory();
   }

   /**
    * Creates a new watcher on each call; callers that call twice get two independent watchers.
    */
   public RepositoryWatcher createWatcher() {
      ProjectStateServices services = this.scope.getServices();
      return new RepositoryWatcher(services.getRepositoryState(), this.scope.getProject(), services.getRemoteManager(), this.scope.getBranchIndex(), this.scope.getStatusTracker(), this.taskExecutor, this.scope.getOptionsStore().getOptions(), this.scope, this.scope.getHistoryLoader(), this.scope.getCommandRunner(), services.getHistoryServices());
   }
}
