package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Persists the Git and Hg toolbar and menu layout as one UiConfig XML document.
 */
public final class UiConfigStore implements Persistable {

    private static final LogSink LOG = LogManager.getLogSink("norterex.settings");

    private ToolBarState gitConfig;
    private HgToolBarSettings hgConfig;

    @NotNull
    public static UiConfigStore load(File file, Set set) {
        if (file == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        if (set == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }

        try {
            UiConfigStore store = (UiConfigStore) XmlUtils.deserializeWithRegistry(XmlUtils.readFile(file), createSerializer(),
                    DescriptionErrorHandler.getInstance());
            if (store == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            }
            return store;
        } catch (StorageException e) {
            FailureReporter.reportLoadFailure(e, file, LOG, set);
        } catch (XmlException e) {
            FailureReporter.reportLoadFailure(e, file, LOG, set);
        } catch (FileNotFoundException e) {
            FailureReporter.reportLoadFailure(e, file, LOG);
        }

        // fall back to an empty configuration when the file could not be read
        return new UiConfigStore();
    }

    UiConfigStore() {}

    /**
     * Created on first access, so a config read without a "git" entry still yields a usable
     * object.
     */
    @NotNull
    public ToolBarState getGitConfig() {
        if (gitConfig == null) {
            gitConfig = new ToolBarState();
        }
        return gitConfig;
    }

    @NotNull
    public HgToolBarSettings getHgConfig() {
        if (hgConfig == null) {
            hgConfig = new HgToolBarSettings();
        }
        return hgConfig;
    }

    public void save(File file) throws IOException {
        if (file == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }

        try {
            // Serializes with the same registry used for loading, so type names stay readable by
            // load().
            XmlUtils.writeFile(XmlUtils.serializeWithRegistry(this, "UiConfig", createSerializer()), file, "UTF-8");
        } catch (StorageException e) {
            Guard.error(e);
        }
    }

    @NotNull
    private static Resolver createSerializer() {
        SettingsBuilder builder = new SettingsBuilder();
        builder.addType("UiConfig", UiConfigStore.class, new UiConfigFactory());

        builder.addType("GitConfig", ToolBarState.class, new GitConfigFactory());

        builder.addType("HgConfig", HgToolBarSettings.class, new HgConfigFactory());

        MenuStructure.register(builder);
        ToolbarStructure.register(builder);

        if (builder == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return builder;
    }

    public void writeTo(PropertyWriter writer) throws StorageException {
        if (writer == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        writer.writePersistable("git", getGitConfig());
        writer.writePersistable("hg", getHgConfig());
    }

    public void readFrom(PropertyReader reader) throws StorageException {
        if (reader == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Absent entries read as null; the getters then create fresh defaults.
        gitConfig = (ToolBarState) reader.readPersistable("git", null);
        hgConfig = (HgToolBarSettings) reader.readPersistable("hg", null);
    }
}
