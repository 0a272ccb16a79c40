package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Persisted choice between the built-in and an external conflict solver, with the external command
 * setup.
 */
public final class ConflictSolverSettings implements Persistable {

    public static SettingsDescriptor createSettingsInfo() {
        SettingsBuilder builder = new SettingsBuilder();
        builder.include(CompareViewSettings.createConfig());
        // Registered under "ConflictSolverSettings"; the factory creates empty instances for
        // loading.
        builder.register("ConflictSolverSettings", ConflictSolverSettings.class, new ConflictSolverSettingsFactory());
        return builder;
    }

    public static final NamedValue leftFile = new NamedValue("leftFile", ConflictSolverTexts.getLeftFileLabel());
    public static final NamedValue rightFile = new NamedValue("rightFile", ConflictSolverTexts.getRightFileLabel());
    public static final NamedValue mergedFile = new NamedValue("mergedFile", ConflictSolverTexts.getMergedFileLabel());
    public static final NamedValue baseFile = new NamedValue("baseFile", ConflictSolverTexts.getBaseFileLabel());
    public static final NamedValue encoding = new NamedValue("encoding", ConflictSolverTexts.getEncodingLabel());

    public static boolean solveWithExternalTool(@NotNull final ToolPaths paths,
                                                @NotNull final String token,
                                                final String command,
                                                @NotNull final ConflictSolverSettings settings,
                                                @NotNull final ProcessListener listener,
                                                @NotNull final Context context) {
        Map<String, String> params = new HashMap<>();

        // Tool file, working dir and icon file fill the left, right and merged placeholders.
        leftFile.putInto(paths.getToolFile().getAbsolutePath(), params);
        rightFile.putInto(paths.getWorkingDir().getAbsolutePath(), params);
        mergedFile.putInto(paths.getIconFile().getAbsolutePath(), params);

        // The base placeholder is filled only when a help file exists.
        if (paths.getHelpFile() != null) {
            baseFile.putInto(paths.getHelpFile().getAbsolutePath(), params);
        }

        // The token is passed as the encoding parameter.
        encoding.putInto(token, params);

        FileStarter fileStarter = settings.getFileStarter();
        return fileStarter.runReporting(params, false, command, null, context, listener);
    }

    private boolean useExternalSolver;
    private FileStarter fileStarter;
    private final ViewOptions viewOptions = new ViewOptions();


    public boolean getUseExternalSolver() {
        return this.useExternalSolver;
    }

    public void setUseExternalSolver(final boolean useExternalSolver) {
        this.useExternalSolver = useExternalSolver;
    }

    @NotNull
    public FileStarter getFileStarter() {
        // Created lazily, so this getter never returns null even after readFrom stored null.
        if (this.fileStarter == null) {
            this.fileStarter = new FileStarter();
        }
        return this.fileStarter;
    }

    /**
     * The options of the built-in solver's view, which its toolbar toggles.
     */
    @NotNull
    public ViewOptions getViewOptions() {
        return this.viewOptions;
    }

    public void writeTo(@NotNull final PropertyWriter writer) throws StorageException {
        writer.writeBoolean("useExternalConflictSolver", this.useExternalSolver);
        writer.writePersistable("fileStarter", getFileStarter());
        writer.writeBoolean("ignoreWhitespace", this.viewOptions.ignoreWhitespace.getValue());
        writer.writeBoolean("showLineNumbers", this.viewOptions.showLineNumbers.getValue());
    }

    public void readFrom(@NotNull final PropertyReader reader) throws StorageException {
        // A missing key keeps the current value as default.
        setUseExternalSolver(reader.readBoolean("useExternalConflictSolver", this.useExternalSolver));
        // May store null when absent; getFileStarter recreates a default on next access.
        this.fileStarter = (FileStarter) reader.readPersistable("fileStarter", null);
        this.viewOptions.ignoreWhitespace.setValue(reader.readBoolean("ignoreWhitespace", this.viewOptions.ignoreWhitespace.getValue()));
        this.viewOptions.showLineNumbers.setValue(reader.readBoolean("showLineNumbers", this.viewOptions.showLineNumbers.getValue()));
    }

    /**
     * Whether the built-in solver ignores whitespace when it compares lines, and whether it shows
     * line numbers.
     */
    public static final class ViewOptions {
        private final ObservableBoolean ignoreWhitespace = new ObservableBoolean(false);
        private final ObservableBoolean showLineNumbers = new ObservableBoolean(true);

        @NotNull
        public ObservableBoolean getIgnoreWhitespace() {
            return this.ignoreWhitespace;
        }

        @NotNull
        public ObservableBoolean getShowLineNumbers() {
            return this.showLineNumbers;
        }
    }
}
