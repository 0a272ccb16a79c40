package norterex;

import org.jetbrains.annotations.NotNull;

final class MergeSettings implements Persistable, MergeSource {

    private RootSettings logRootSettings;

    private boolean fastForward;

    private boolean autoCommit;

    public static SettingsDescriptor createMapping() {
        SettingsBuilder root = new SettingsBuilder();
        root.register("MergeSettings", MergeSettings.class,
            new MergeSettingsFactory());
        root.include(AliasEntry.createMapping());
        return root;
    }

    @Override
    public RootSettings getSource() {
        if (logRootSettings == null) {
            logRootSettings = new RootSettings();
        }
        return logRootSettings;
    }

    @Override
    public void writeTo(@NotNull PropertyWriter writer) throws StorageException {
        writer.writePersistable("logRootSettings", logRootSettings);
        writer.writeBoolean("fastForward", fastForward);
        writer.writeBoolean("autoCommit", autoCommit);
    }

    @Override
    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        // Anything that is not a RootSettings, including legacy values, is replaced with a fresh
        // default, unlike LogSettings, which converts it.
        AliasEntry readable = (AliasEntry) reader.readPersistable("logRootSettings", logRootSettings);
        logRootSettings = readable instanceof RootSettings ? (RootSettings) readable : new RootSettings();

        // Missing keys keep the current values, false for new instances.
        fastForward = reader.readBoolean("fastForward", fastForward);
        autoCommit = reader.readBoolean("autoCommit", autoCommit);
    }
}
