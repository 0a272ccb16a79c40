package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Window bounds, table layouts and log layout strings, persisted as XML.
 */
public final class UiSettings implements Persistable, UiLayoutSettings, HgProjectSettings {
    private static final LogSink LOG;
    final WindowStateMap boundsSettings;
    private final BooleanStorage logSettings;
    private final KeyValueStore tableSettings;
    private final BranchSettings gitProjectLayout;
    private final BranchSettings hgProjectLayout;
    private LayoutSettings conflictSolverFrame;
    private LayoutSettings indexEditorFrame;
    private ColumnSettings gitLogTableDefaultSettings;
    private ColumnSettings hgBranchChooserTableSettings;
    private ColumnSettings hgLogTableDefaultSettings;
    String gitLogLayout;
    String hgLogLayout;
    
    static {
        LOG = LogManager.getLogSink("norterex.settings");
    }
    
    public UiSettings() {
        this.boundsSettings = new WindowStateMap();
        this.logSettings = new BooleanStorage();
        this.tableSettings = new KeyValueStore();
        this.gitProjectLayout = new BranchSettings();
        this.hgProjectLayout = new BranchSettings();
    }
    
    /**
     * On a storage, XML or missing-file error the problem is reported and a fresh default instance
     * is returned, so callers always get a non-null value. Other I/O errors propagate.
     */
    @NotNull
    public static UiSettings load(@NotNull final File file, @NotNull final Set set) {
        try {
            return (UiSettings)XmlUtils.deserializeWithRegistry(XmlUtils.readFile(file), createSerializer(), DescriptionErrorHandler.getInstance());
        }
        catch (StorageException x) {
            FailureReporter.report(x, file, UiSettings.LOG, set);
        }
        catch (XmlException x2) {
            FailureReporter.report(x2, file, UiSettings.LOG, set);
        }
        catch (FileNotFoundException x3) {
            FailureReporter.report(x3, file, UiSettings.LOG);
        }
        return new UiSettings();
    }
    
    @NotNull
    public WindowStateSource getBoundsSettings() {
        return this.boundsSettings;
    }
    
    @NotNull
    public BooleanStore getTableSettings() {
        return this.logSettings;
    }
    
    /**
     * The column settings of the table kept under the key in the table layouts.
     */
    @NotNull
    public ColumnSettings getTableLayout(@NotNull final String key) {
        return this.tableSettings.get(key);
    }
    
    /**
     * The frame and table settings below are created lazily on first access. They may stay null
     * until then and are written as null.
     */
    @NotNull
    public LayoutSettings getConflictSolverFrame() {
        if (this.conflictSolverFrame == null) {
            this.conflictSolverFrame = new LayoutSettings();
        }
        return this.conflictSolverFrame;
    }
    
    @NotNull
    public LayoutSettings getToolBars() {
        if (this.indexEditorFrame == null) {
            this.indexEditorFrame = new LayoutSettings();
        }
        return this.indexEditorFrame;
    }
    
    @NotNull
    public ReviewState getWindowState() {
        return this.gitProjectLayout;
    }
    
    @NotNull
    public ColumnSettings getPanels() {
        if (this.gitLogTableDefaultSettings == null) {
            this.gitLogTableDefaultSettings = new ColumnSettings();
        }
        return this.gitLogTableDefaultSettings;
    }
    
    @NotNull
    public ColumnSettings getHgLogTableDefaultSettings() {
        if (this.hgLogTableDefaultSettings == null) {
            this.hgLogTableDefaultSettings = new ColumnSettings();
        }
        return this.hgLogTableDefaultSettings;
    }
    
    @NotNull
    public ReviewState getHgProjectLayout() {
        return this.hgProjectLayout;
    }
    
    /**
     * A new accessor is made on each call, but it reads and writes this instance's layout string.
     */
    @NotNull
    public ServiceProvider getViewState() {
        return new GitLogLayoutAccessor(this);
    }
    
    @NotNull
    public ServiceProvider getHgLogLayoutAccessor() {
        return new HgLogLayoutAccessor(this);
    }

    /**
     * The Mercurial counterparts of getViewState, getWindowState and getPanels.
     */
    @NotNull
    public ProjectOptions getOptions() {
        return new HgLogLayoutAccessor(this);
    }

    @NotNull
    public ReviewState getReviewState() {
        return getHgProjectLayout();
    }

    @NotNull
    public ColumnSettings getListener() {
        return getHgLogTableDefaultSettings();
    }
    
    public void save(@NotNull final File file) throws IOException {
        try {
            XmlUtils.writeFile(XmlUtils.serializeWithRegistry(this, "UiConfig", createSerializer()), file, "UTF-8");
        }
        catch (StorageException x) {
            // A storage error is passed to the handler and not rethrown, so save can return
            // without having written the file.
            ErrorHandler.handle(x);
        }
    }
    
    @NotNull
    private static Resolver createSerializer() {
        SettingsBuilder settingsBuilder;
        
        settingsBuilder = new SettingsBuilder();
        settingsBuilder.include(ColumnSettings.createRegistry());
        settingsBuilder.register("UiSettings", UiSettings.class, new UiSettingsFactory());
        settingsBuilder.register("Bounds", WindowState.class, new BoundsFactory());
        settingsBuilder.register("MergeFrameSettings", LayoutSettings.class, new MergeFrameFactory());
        return settingsBuilder;
    }
    
    public void writeTo(@NotNull final PropertyWriter propertyWriter) throws StorageException {
        this.boundsSettings.saveStates("bounds", propertyWriter);
        this.tableSettings.writeTo("tableSettings", propertyWriter);
        propertyWriter.writePersistable("conflictSolverFrame", this.conflictSolverFrame);
        propertyWriter.writePersistable("indexEditorFrame", this.indexEditorFrame);
        propertyWriter.writePersistable("gitLogTableDefaultSettings", this.gitLogTableDefaultSettings);
        propertyWriter.writePersistable("hgBranchChooserTableSettings", this.hgBranchChooserTableSettings);
        propertyWriter.writePersistable("hgLogTableDefaultSettings", this.hgLogTableDefaultSettings);
        propertyWriter.writeString("gitLogLayout", this.gitLogLayout);
        propertyWriter.writeString("hgLogLayout", this.hgLogLayout);
        this.gitProjectLayout.save("gitProjectLayout", propertyWriter);
        this.hgProjectLayout.save("hgProjectLayout", propertyWriter);
        this.logSettings.write(propertyWriter);
    }
    
    public void readFrom(@NotNull final PropertyReader propertyReader) throws StorageException {
        this.boundsSettings.loadStates("bounds", propertyReader);
        this.tableSettings.readFrom("tableSettings", propertyReader);
        this.conflictSolverFrame = LayoutSettings.load(propertyReader, "conflictSolverFrame");
        this.indexEditorFrame = (LayoutSettings)propertyReader.readPersistable("indexEditorFrame", this.indexEditorFrame);
        // A stored "logTableDefaultSettings" value is used as the fallback when
        // "gitLogTableDefaultSettings" is absent.
        this.gitLogTableDefaultSettings = (ColumnSettings)propertyReader.readPersistable("gitLogTableDefaultSettings", propertyReader.readPersistable("logTableDefaultSettings", this.gitLogTableDefaultSettings));
        this.hgBranchChooserTableSettings = (ColumnSettings)propertyReader.readPersistable("hgBranchChooserTableSettings", this.hgBranchChooserTableSettings);
        this.hgLogTableDefaultSettings = (ColumnSettings)propertyReader.readPersistable("hgLogTableDefaultSettings", this.hgLogTableDefaultSettings);
        // Layout strings become null when their key is missing. They do not keep their previous
        // value.
        this.gitLogLayout = propertyReader.readString("gitLogLayout", null);
        this.hgLogLayout = propertyReader.readString("hgLogLayout", null);
        this.gitProjectLayout.load("gitProjectLayout", propertyReader);
        this.hgProjectLayout.load("hgProjectLayout", propertyReader);
        this.logSettings.read(propertyReader);
    }
}
