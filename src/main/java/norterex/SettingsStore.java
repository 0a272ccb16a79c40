package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Global defaults that RepositoryGitConfig falls back to and updates when saving to the user config;
 * persisted through writeTo and readFrom.
 */
public final class SettingsStore implements Persistable {
    
    /**
     * Null until set or read; RepositoryGitConfig.getEncoding then leaves the repository encoding
     * unset.
     */
    private String textEncoding;

    public static SettingsDescriptor createRegistry() {
        // Both factories create a SettingsStore, so the two entries hold separate instances of the
        // same type.
        SettingsBuilder dsr = new SettingsBuilder();
        dsr.add("ConfigDefaults", SettingsStore.class, new ConfigDefaultsFactory());
        dsr.add("ProjectDefaultSettings", new ProjectDefaultsFactory());
        return dsr;
    }

    /** whether to prune obsolete remote tracking branches after fetch */
    private boolean pruneDuringFetch = true;
    /** whether to always fetch, merge, or rebase sub-modules */
    private boolean submoduleFetchAlways = false;
    /** whether to initialize new sub-modules when merging */
    private boolean submoduleInitializeNew = SystemProperties.getBooleanProperty("pull.initialize-submodule-default", true);
    /** whether to update sub-modules */
    private boolean submoduleUpdate = SystemProperties.getBooleanProperty("pull.update-submodule-default", true);

    /**
     * Field initializers supply the defaults; initialize-new and update sub-modules can be
     * overridden by system properties and default to true.
     */
    public SettingsStore() {
    }

    public String getTextEncoding() {
        return textEncoding;
    }

    public void setTextEncoding(String defaultTextEncoding) {
        this.textEncoding = defaultTextEncoding;
    }
    
    /**
     * Returns whether to prune during fetch the obsolete remote tracking
     * branches.
     *
     * @return whether to prune during fetch the obsolete remote tracking
     * branches
     */
    public boolean isPruneDuringFetch() {
        return pruneDuringFetch;
    }

    /**
     * Sets whether to prune during fetch the obsolete remote tracking branches.
     *
     * @param pruneDuringFetch the new value
     */
    public void setPruneDuringFetch(boolean pruneDuringFetch) {
        this.pruneDuringFetch = pruneDuringFetch;
    }

    /**
     * Returns whether fetching, merging and rebasing should always fetch,
     * merge, or rebase the sub-modules.
     *
     * @return whether fetching, merging and rebasing should always fetch,
     * merge, or rebase the sub-modules.
     */
    public boolean isFetchAlwaysSubmodules() {
        return submoduleFetchAlways;
    }

    /**
     * Sets whether fetching, merging and rebasing should always fetch, merge,
     * or rebase the sub-modules.
     *
     * @param submoduleFetchAlways the new settings
     */
    public void setFetchAlwaysSubmodules(boolean submoduleFetchAlways) {
        this.submoduleFetchAlways = submoduleFetchAlways;
    }

    /**
     * Returns whether merging should initialize new sub-modules.
     *
     * @return whether merging should initialize new sub-modules
     */
    public boolean isInitializeNewSubmodules() {
        return submoduleInitializeNew;
    }

    /**
     * Sets whether merging should initialize new sub-modules.
     *
     * @param submoduleInitializeNew the new settings
     */
    public void setInitializeNewSubmodules(boolean submoduleInitializeNew) {
        this.submoduleInitializeNew = submoduleInitializeNew;
    }

    /**
     * Returns whether fetching/rebasing and merging should update the
     * sub-modules.
     *
     * @return whether fetching/rebasing and merging should update the
     * sub-modules
     */
    public boolean isUpdateSubmodules() {
        return submoduleUpdate;
    }

    /**
     * Sets whether fetching/rebasing and merging should update the
     * sub-modules.
     *
     * @param submoduleUpdate the new setting
     */
    public void setUpdateSubmodules(boolean submoduleUpdate) {
        this.submoduleUpdate = submoduleUpdate;
    }

    public void writeTo(@NotNull PropertyWriter writer) {
        // Keys must match readFrom; prune is stored as pruneObsoleteRemoteTrackingBranches, so
        // renaming the field must not rename the key.
        writer.writeString("textEncoding", textEncoding);
        writer.writeBoolean("pruneObsoleteRemoteTrackingBranches",
                pruneDuringFetch);
        writer.writeBoolean("submoduleFetchAlways", submoduleFetchAlways);
        writer.writeBoolean("submoduleInitializeNew", submoduleInitializeNew);
        writer.writeBoolean("submoduleUpdate", submoduleUpdate);
    }

    public void readFrom(@NotNull PropertyReader reader) throws StorageException {
        // Each read falls back to the current field value, so missing keys keep the initializer
        // defaults.
        textEncoding = reader.readString("textEncoding", textEncoding);
        pruneDuringFetch = reader.readBoolean(
                "pruneObsoleteRemoteTrackingBranches",
                pruneDuringFetch);
        submoduleFetchAlways = reader.readBoolean("submoduleFetchAlways",
                submoduleFetchAlways);
        submoduleInitializeNew =
                reader.readBoolean("submoduleInitializeNew",
                        submoduleInitializeNew);
        submoduleUpdate = reader.readBoolean("submoduleUpdate", submoduleUpdate);
    }
}
