package norterex;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Control;

/**
 * Per-root settings; each section is created lazily by its getter, so a field may still be null
 * when writeTo runs.
 */
public final class RootSettings implements Persistable, AliasEntry, RevisionSource, RepositoryDecorator {
    private DatabaseCleanupSettings databaseCleanupSettings;
    private LogSettings logSettings;
    private MergeSettings mergeSettings;
    private FetchSettings pullSettings;
    private PushSettings pushSettings;
    private ResetSettings resetSettings;
    private String alias;
    private String target;
    /**
     * The application's services with which the commit lists of these settings are shown and
     * loaded; handed in with the settings, never stored.
     */
    private AppContext appContext;
    
    /**
     * Registers this type and includes the descriptors of every nested section, so that all of
     * them can be read back.
     */
    public static SettingsDescriptor describe() {
        SettingsBuilder builder = new SettingsBuilder();
        builder.register("RootSettings", RootSettings.class, new RootSettingsFactory());
        builder.include(DatabaseCleanupSettings.createMapping());
        builder.include(LogSettings.createMapping());
        builder.include(MergeSettings.createMapping());
        builder.include(FetchSettings.createMapping());
        builder.include(PushSettings.createMapping());
        builder.include(ResetSettings.describe());
        // Declared names have no factory registered here; they are only listed for the builder.
        builder.declare("CommitSettings");
        builder.declare("RebaseConfigurations");
        builder.declare("RebaseConfiguration");
        // This name maps to a factory that also creates RootSettings, so data stored under it
        // loads as this class.
        builder.register("ProjectRootBasedSettings", new ProjectRootBasedSettingsFactory());
        builder.declare("TextFileSettings");
        builder.declare("ReverseMergeSettings");
        builder.declare("CherryPickSettings");
        builder.declare("PendingCommitMessage");
        if (builder == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return builder;
    }

    /**
     * Registers only this type, without the nested sections: LogSettings includes it, and
     * describe includes LogSettings, so including describe there would never end.
     */
    public static SettingsDescriptor createRootMapping() {
        SettingsBuilder builder = new SettingsBuilder();
        builder.register("RootSettings", RootSettings.class, new RootSettingsFactory());
        return builder;
    }
    
    public FetchSettings getPullSettings() {
        // Lazy creation means callers never receive null, even before anything has been read.
        if (pullSettings == null) {
            pullSettings = new FetchSettings();
        }
        FetchSettings mergesettings = pullSettings;
        if (mergesettings == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return mergesettings;
    }
    
    public MergeSource getMergeSettings() {
        if (mergeSettings == null) {
            mergeSettings = new MergeSettings();
        }
        MergeSettings mergesettings = mergeSettings;
        if (mergesettings == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        // The commit list of the merge section loads with the same services as these settings.
        if (appContext != null) {
            mergesettings.getSource().setAppContext(appContext);
        }
        return mergesettings;
    }
    
    public PushTargetView getPushSettings() {
        if (pushSettings == null) {
            pushSettings = new PushSettings();
        }
        PushSettings pushsettings = pushSettings;
        if (pushsettings == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return pushsettings;
    }
    
    public DatabaseCleanupSettings getDatabaseCleanupSettings() {
        if (databaseCleanupSettings == null) {
            databaseCleanupSettings = new DatabaseCleanupSettings();
        }
        DatabaseCleanupSettings databasecleanupsettings = databaseCleanupSettings;
        if (databasecleanupsettings == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return databasecleanupsettings;
    }
    
    public ResetModeState getResetSettings() {
        if (resetSettings == null) {
            resetSettings = new ResetSettings();
        }
        ResetSettings resetsettings = resetSettings;
        if (resetsettings == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return resetsettings;
    }
    
    public LogSettings getLogSettings() {
        if (logSettings == null) {
            logSettings = new LogSettings();
        }
        LogSettings logsettings = logSettings;
        if (logsettings == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return logsettings;
    }
    
    /**
     * Returns a value taken from the log section, creating that section first if it is missing.
     */
    public RootSettings getLogOptions() {
        if (logSettings == null) {
            logSettings = new LogSettings();
        }
        RootSettings ibranchfiltersettings = logSettings.getRootSettings();
        if (ibranchfiltersettings == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return ibranchfiltersettings;
    }
    
    /**
     * Hands in the application's services, before these settings go to a dialog that shows their
     * commit list.
     */
    public void setAppContext(AppContext appContext) {
        if (appContext == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.appContext = appContext;
    }

    /**
     * The commit list of the context's graph, with the filter, columns and roots of the log section
     * of these settings. Its commits load in the background, on the runner or, without one, on the
     * application's task runner; a repository without refs shows an empty list.
     */
    public CommitListPanel createCommitList(CommitContext context, TaskRunner runner) {
        if (context == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (appContext == null) {
            throw new IllegalStateException("The settings were not handed in with the application's services.");
        }
        ProjectLocation graph = context.getGraph();
        LogSettings logSettings = getLogSettings();
        final CommitFilterView view = new CommitFilterView(logSettings.getView(), appContext.getDateSettings(),
                logSettings.getContext(), appContext.getGraphSettings(), false, false);
        // Escape in the list closes the dialog that shows it, as the dialog's close button does.
        ClosableView dialog = () -> {
            Control list = view.getFocusControl();
            if (list != null && !list.isDisposed()) {
                list.getShell().close();
            }
        };
        // Enter and a double click reach the dialog as the list's default selection, which runs
        // the dialog's action; the list itself opens nothing.
        CommitListPanel panel = new CommitListPanel(new LogGraphCache(graph, null, false), view, dialog, rows -> { });
        if (context.hasRefs()) {
            RootSelection roots = createCommitListRoots(logSettings, graph);
            panel.load(graph, roots, appContext.getSourceProvider(),
                    runner != null ? runner.getExecutor() : appContext.getTaskRunner());
        }
        return panel;
    }

    /**
     * The roots of the commit list: every branch and tag, not only HEAD, since the commits that a
     * dialog merges, cherry-picks or rebases onto are mostly on other branches.
     */
    static RootSelection createCommitListRoots(LogSettings logSettings, ProjectLocation graph) {
        RootSelection roots = new RootSelection(logSettings, graph.getPath().isRoot());
        Set anchors = new HashSet(Arrays.asList(RefCategory.HEAD, RefCategory.LOCAL_BRANCHES, RefCategory.LOCAL_TAGS));
        // The remote-tracking branches of each remote too, so a fetched branch can be merged or rebased onto.
        for (Object remote : RemoteLookup.remotesOf(GitRepositorySnapshot.open(graph.getContext().getDirectory(), null))) {
            anchors.add(new RemoteRefNode(((RemoteItem) remote).getName()));
        }
        roots.setRootSet(RootSet.ofAnchors(anchors));
        return roots;
    }

    /**
     * Takes over the alias and target of a legacy entry.
     */
    public void initialize(String alias, String target) {
        this.alias = alias;
        this.target = target;
    }

    public String getAlias() {
        return alias;
    }

    public String getTarget() {
        return target;
    }

    public void writeTo(PropertyWriter output) throws StorageException {
        if (output == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Sections whose getter has never been called are still null at this point and are passed
        // to the writer as null.
        output.writePersistable("databaseCleanup", databaseCleanupSettings);
        output.writePersistable("log", logSettings);
        output.writePersistable("merge", mergeSettings);
        output.writePersistable("pull", pullSettings);
        output.writePersistable("push", pushSettings);
        output.writePersistable("reset", resetSettings);
        output.writeString("alias", alias);
        output.writeString("target", target);
    }
    
    public void readFrom(PropertyReader input) throws StorageException {
        if (input == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        databaseCleanupSettings = (DatabaseCleanupSettings)input.readPersistable("databaseCleanup",
                                                                                 databaseCleanupSettings);
        logSettings = (LogSettings)input.readPersistable("log", logSettings);
        mergeSettings = (MergeSettings)input.readPersistable("merge", mergeSettings);
        // Data stored under the older "fetch" key serves as the default for "pull", and "pull"
        // wins when both are present.
        pullSettings = (FetchSettings)input.readPersistable("pull",
                input.readPersistable("fetch", pullSettings));
        pushSettings = (PushSettings)input.readPersistable("push", pushSettings);
        // Each current field is passed as the fallback, so an absent key keeps the existing value.
        resetSettings = (ResetSettings)input.readPersistable("reset", resetSettings);
        alias = input.readString("alias", alias);
        target = input.readString("target", target);
    }
}
