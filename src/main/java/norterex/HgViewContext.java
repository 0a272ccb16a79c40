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
      SettingsProvider settings = this.scope.getLogger();
      return settings;
   }

   public RepositoryTree getTree() {
      // Assumes the held view is an HgRepositoryView; any other view type throws
      // ClassCastException here.
      HgRepositoryTree tree = ((HgRepositoryView)this.viewHolder.getView()).getTree();
      return tree;
   }

   public RevisionRequestFactory getRepositoryCache() {
      // The request factory is returned as the repository cache, so both roles share one object.
      RevisionRequestFactory factory = this.requestFactory;
      return factory;
   }

   public LogCacheProvider getLogCacheProvider() {
      LogCacheProvider provider = this.cache;
      return provider;
   }

   public ProcessListener getRepositoryManager() {
      ProcessListener listener = this.scope.getContextInfo();
      return listener;
   }

   public RepositoryOptions getOptions(ProjectContext projectContext) {
      RepositoryOptions options = this.scope.getSettings(projectContext).getOptions();
      return options;
   }

   public RepositoryDecorator getDecorator(ProjectContext projectContext) {
      RepositoryDecorator decorator = this.scope.getSettings(projectContext).getDecorator();
      return decorator;
   }

   public StatusHandler getStatusHandler(ProjectContext projectContext) {
      // The status handler role is filled by the root's pull settings; a different root in
      // projectContext yields different settings.
      HgPullSettings pullSettings = this.scope.getSettings(projectContext).getPullSettings();
      return pullSettings;
   }

   public PushConfigurable getDiffModel(ProjectContext projectContext) {
      // The diff model role is filled by the root's push settings for the given root.
      HgPushSettings pushSettings = this.scope.getSettings(projectContext).getPushSettings();
      return pushSettings;
   }

   public StyleSettings getStyle(ProjectContext projectContext) {
      // The style role is filled by the root's merge settings.
      HgMergeSettings mergeSettings = this.scope.getSettings(projectContext).getMergeSettings();
      return mergeSettings;
   }

   /**
    * The remote the root was pulled from last, as its pull settings remember it.
    */
   public PullInfo getPullInfo(Repository root) {
      return new PullInfo(this.scope.getSettings(root).getPullSettings().getLastPullFrom());
   }

   /**
    * The remote the root was pushed to last, as its push settings remember it.
    */
   public PushInfo getPushInfo(Repository root) {
      return new PushInfo(this.scope.getSettings(root).getPushSettings().getLastPushTo());
   }

   public ViewSettings getView(ProjectContext projectContext) {
      ViewSettings viewSettings = this.scope.getSettings(projectContext).getViewSettings();
      return viewSettings;
   }

   public ColumnSettings getRepositoryInfo() {
      ColumnSettings listener = this.scope.getCursor();
      return listener;
   }

   public SelectionModel getSelection() {
      SelectionModel selection = this.scope.getServices().getRepositoryState().getSelection();
      return selection;
   }

   public SessionTask createRootSelection(SessionRequest request) {
      // Unlike ProjectServiceScope.createSessionTask, this uses the shared request factory rather than
      // one bound to the request's context.
      SessionTask task = new SessionTask(this.requestFactory, this.scope.getLogger(), this.scope.getContextInfo(), request, this.scope.getServices().getRepositoryState().getRootFilter(), this.scope.getBranchIndex());
      return task;
   }

   public PlatformServices getPlatform() {
      return this.platform;
   }

   public CommitHistory getHistory() {
      CommitHistory history = this.scope.getOptionsHolder().getHistory();
      return history;
   }

   /**
    * Creates a new watcher on each call; callers that call twice get two independent watchers.
    */
   public RepositoryWatcher createWatcher() {
      ProjectStateServices services = this.scope.getServices();
      RepositoryWatcher watcher = new RepositoryWatcher(services.getRepositoryState(), this.scope.getProject(), services.getRemoteManager(), this.scope.getBranchIndex(), this.scope.getStatusTracker(), this.taskExecutor, this.scope.getOptionsStore().getOptions(), this.scope, this.scope.getHistoryLoader(), this.scope.getCommandRunner(), services.getHistoryServices());
      return watcher;
   }
}
