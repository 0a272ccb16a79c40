package norterex;

/**
 * Base of the contexts that repository views run in: the host that shows them, the repository
 * model with its commits, the view options, and the services that run commands and jobs, map
 * keys and store preferences.
 */
abstract class AbstractRepoContext {
    /**
     * All eight fields are final; subclasses read them only through the getters.
     */
    private final ViewHost host;
    private final RepositoryModel repository;
    private final ViewOptions options;
    private final CommandHandler commandHandler;
    private final JobTracker jobTracker;
    private final CommitModel commitModel;
    private final KeyBindings keyBindings;
    private final PreferenceStore preferenceStore;

    /**
     * Every service is stored exactly as given and never replaced, with no null check, so each
     * getter always returns the instance passed to the constructor.
     */
    protected AbstractRepoContext(ViewHost host, RepositoryModel repository, ViewOptions options, CommandHandler commandHandler, JobTracker jobTracker, CommitModel commitModel, KeyBindings keyBindings, PreferenceStore preferenceStore) {
        this.host = host;
        this.repository = repository;
        this.options = options;
        this.commandHandler = commandHandler;
        this.jobTracker = jobTracker;
        this.commitModel = commitModel;
        this.keyBindings = keyBindings;
        this.preferenceStore = preferenceStore;
    }

    public ViewHost getHost() {
        return this.host;
    }

    public RepositoryModel getRepository() {
        return this.repository;
    }

    public ViewOptions getOptions() {
        return this.options;
    }

    public CommandHandler getCommandHandler() {
        return this.commandHandler;
    }

    public JobTracker getJobTracker() {
        return this.jobTracker;
    }

    public CommitModel getCommitModel() {
        return this.commitModel;
    }

    public KeyBindings getKeyBindings() {
        return this.keyBindings;
    }

    public PreferenceStore getPreferenceStore() {
        return this.preferenceStore;
    }
}
