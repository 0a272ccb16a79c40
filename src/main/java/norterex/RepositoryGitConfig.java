package norterex;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/**
 * Provides typed access to the configuration of a repository and our own settings
 * inside the .git/config file.
 */
public final class RepositoryGitConfig {

    public static final LogSink LOG = LogManager.getLogSink("norterex.config");

    private final FileBasedConfig repoConfig;
    private final FileBasedConfig norteRexConfig;
    private final FileBasedConfig userConfig;

    /**
     * Shared by all instances and used without a null check, so setDefaults must be called before
     * getEncoding, save or any boolean getter.
     */
    private static SettingsStore defaults;

    /**
     * Static: the store set here applies to every instance, including those already opened.
     */
    public static void setDefaults(SettingsStore defaults) {
        RepositoryGitConfig.defaults = defaults;
    }

    @SneakyThrows
    @NotNull
    public static RepositoryGitConfig open(File repoPath, FS fs) {
        File adminDir = LocalGitRepository.requireAdminDir(repoPath);
        // Both admin-dir files are read with NoExecFileSystem; the given fs is only passed on to
        // loadUserConfig.
        FileBasedConfig repoConfig = new FileBasedConfig(new File(adminDir,
                "config"), new NoExecFileSystem());
        FileBasedConfig norteRexConfig = new FileBasedConfig(new File(adminDir,
                "norterex.config"), new NoExecFileSystem());
        FileBasedConfig userConfig;
        // A user config that cannot be read aborts open, and so do load failures below, after
        // being logged.
        try {
            userConfig = GitConfigLoader.loadUserConfig(fs);
        }
        catch (IOException e) {
            throw new OperationException(e);
        }
        catch (ConfigInvalidException e) {
            throw new OperationException(e);
        }

        // Stops at the first failing file and aborts open, so no partly loaded instance is
        // returned.
        try {
            // The repo config loads first, then the tool config, then the user config.
            loadConfig(repoConfig);
            loadConfig(norteRexConfig);
            loadConfig(userConfig);
        }
        catch (OperationException e) {
            LOG.error(e.getMessage());
            throw e;
        }

        return new RepositoryGitConfig(repoConfig,
                norteRexConfig, userConfig);
    }

    /**
     * Only open creates instances, so every instance starts with all three configs loaded.
     */
    private RepositoryGitConfig(FileBasedConfig repoConfig,
            FileBasedConfig norteRexConfig,
            FileBasedConfig userConfig) {
        this.repoConfig = repoConfig;
        this.norteRexConfig = norteRexConfig;
        this.userConfig = userConfig;
    }

    public String getEol() {
        // Only the entry without a subsection is checked; a missing one gives null.
        if (!hasSetting(repoConfig, "core", "eol")) {
            return null;
        }
        return repoConfig.getString("core", null, "eol");
    }

    /**
     * Migrates the pull mode into the config settings.
     *
     * @return true if we have read any value, or false if there was no such
     * setting present
     */
    public boolean upgradePullMode() {
        // An existing autosetuprebase in the repo config counts as already migrated; nothing is
        // written.
        if (repoConfig.getString("branch", null, "autosetuprebase") != null) {
            return true;
        }

        // Reads the old pull setting from the tool config; a missing or unknown name gives null
        // and takes the else branch.
        MergeMode defaultMergeMode = (MergeMode) ConstantBase.findByName(
                norteRexConfig.getString("fetch", null, "pull"),
                MergeMode.class);
        if (defaultMergeMode != null) {
            // Writes autosetuprebase into the repo config and, for modes other than REBASE,
            // merge-nocommit into the tool config.
            setFetchMergeType(defaultMergeMode);
            // Only unset here for REBASE, since setFetchMergeType writes it for every other mode;
            // false makes getDefaultFetchMergeType answer MERGE_COMMIT.
            if (norteRexConfig.getString("fetch", null, "merge-nocommit")
                    == null) {
                norteRexConfig.setString("fetch", null, "merge-nocommit",
                        "false");
            }
            if (defaultMergeMode == MergeMode.REBASE) {
                // Existing branches get rebase=true because autosetuprebase only affects branches
                // created later.
                for (String branchName : repoConfig.getSubsections("branch")) {
                    // Only branches that already have a subsection in the repo config are changed.
                    repoConfig.setString("branch", branchName, "rebase",
                            "true");
                }
            }
        }
        else {
            // No old pull value: copy the user's global autosetuprebase into the repo config.
            String autoSetupRebase =
                    userConfig.getString("branch", null, "autosetuprebase");
            if (autoSetupRebase != null) {
                // Copied verbatim, so values other than always, true or local also land in the
                // repo config.
                repoConfig.setString("branch", null, "autosetuprebase",
                        autoSetupRebase);
            }
            else {
                // no value available
                return false;
            }
        }

        // Writes only the repo and tool configs; the user config is left untouched.
        save(false);
        // Reached only after something was migrated and saved.
        return true;
    }

    /**
     * @param srcRef the source branch or null to consider the merge mode for
     * the default case
     * @param dstRef the destination branch to consider, meaningful only if
     * srcRef is null
     * @return the fetch merge type or null if its not present in the repo's
     * config yet
     */
    public MergeMode resolveMergeType(NodeCacheView srcRef, NodeCacheView dstRef) {
        // With a source branch its rebase flag decides, otherwise the default mode, so the result
        // is never null in this case.
        if (srcRef != null) {
            // Only the exact string true counts; false, other text or no entry fall back to the
            // default mode.
            return "true".equals(repoConfig.getString("branch",
                    srcRef.getBranchName(), "rebase"))
                    ? MergeMode.REBASE
                    : getDefaultFetchMergeType();
        }

        String autoSetupRebaseMode =
                repoConfig.getString("branch", null, "autosetuprebase");
        if (autoSetupRebaseMode == null) {
            // The only null result: no source branch and no autosetuprebase, so the mode is
            // unknown.
            return null;
        }

        MergeMode result;
        // "true" rebases only for remote-tracking destinations and "local" only for local ones; a
        // null destination counts as a match for both. Any other value uses the default mode.
        if ("always".equals(autoSetupRebaseMode)) {
            result = MergeMode.REBASE;
        }
        else if ("true".equals(autoSetupRebaseMode)) {
            if (dstRef == null || dstRef.isRemoteTracking()) {
                result = MergeMode.REBASE;
            }
            else {
                // Example: autosetuprebase true with a local destination ends here, not in REBASE.
                result = getDefaultFetchMergeType();
            }
        }
        else if ("local".equals(autoSetupRebaseMode)) {
            if (dstRef == null || dstRef.isLocal()) {
                result = MergeMode.REBASE;
            }
            else {
                result = getDefaultFetchMergeType();
            }
        }
        else {
            result = getDefaultFetchMergeType();
        }
        return result;
    }

    /**
     * Updates the rebase setting of a branch.
     *
     * @param ref the branch
     * @param fetchMergeType the new setting, or null to clear it
     */
    public void setRebaseMode(@NotNull NodeCacheView ref, MergeMode fetchMergeType) {
        if (fetchMergeType == null) {
            // Removing the entry lets resolveMergeType fall back to the default mode for this
            // branch.
            repoConfig.unset("branch", ref.getBranchName(), "rebase");
        }
        else {
            // Any mode other than REBASE writes an explicit false instead of removing the entry.
            repoConfig.setString("branch", ref.getBranchName(), "rebase",
                    fetchMergeType == MergeMode.REBASE ? "true" : "false");
        }
    }

    /**
     * @param srcRef the source branch or null to consider the merge mode for
     * the default case
     * @param dstRef the destination branch to consider, meaningful only if
     * srcRef is null
     * @return the fetch merge type
     * @throws OperationException if not set
     */
    @NotNull
    public MergeMode requireMergeType(NodeCacheView srcRef, NodeCacheView dstRef)
            throws OperationException {
        MergeMode fetchMergeType = resolveMergeType(srcRef, dstRef);
        if (fetchMergeType != null) {
            return fetchMergeType;
        }

        // Reached only with no source branch and no autosetuprebase in the repo config.
        throw new OperationException("Fetch merge type not specified.");
    }

    /**
     * Like the other setters, this only changes memory until save is called.
     */
    public void setFetchMergeType(MergeMode mode) {
        // REBASE leaves merge-nocommit as it is, so the default fetch merge type still reflects
        // its earlier value.
        if (mode == MergeMode.REBASE) {
            // Writes autosetuprebase always into the repo config.
            setAutoRebaseAlways(repoConfig);
        }
        else {
            setAutoRebaseNever(repoConfig);
            // MERGE_COMMIT writes false and every other mode true; getDefaultFetchMergeType maps
            // these back.
            norteRexConfig.setString("fetch", null, "merge-nocommit",
                    mode == MergeMode.MERGE_COMMIT ? "false" : "true");
        }
    }

    public void saveGlobalRebase() {
        // Also saves the user config, even when nothing in it changed.
        updateGlobalRebase();
    }

    public String getEncoding() {
        // A missing encoding is copied from the defaults, so this getter changes unsaved state; a
        // null default leaves it unset and returns null.
        if (!hasSetting(repoConfig, "gui", "encoding")) {
            setEncoding(defaults.getTextEncoding());
        }
        // Returns the stored value, or the default copied just above.
        return repoConfig.getString("gui", null, "encoding");
    }

    public void setEncoding(String encoding) {
        setOrUnset(repoConfig, "gui", null, "encoding", encoding);
    }

    public String getUserName() {
        if (!hasSetting(repoConfig, "user", "name")) {
            return null;
        }
        return repoConfig.getString("user", null, "name");
    }

    public void setUserName(String name) {
        setOrUnset(repoConfig, "user", null, "name", name);
    }

    public String getUserEmail() {
        if (!hasSetting(repoConfig, "user", "email")) {
            return null;
        }
        return repoConfig.getString("user", null, "email");
    }

    public void setUserEmail(String email) {
        setOrUnset(repoConfig, "user", null, "email", email);
    }

    /**
     * Returns whether to prune during fetch the obsolete remote tracking
     * branches. Uses the repository's setting and falls back to the value of
     * the settings store.
     *
     * @return whether to prune during fetch the obsolete remote tracking
     * branches
     */
    public boolean isPruneDuringFetch() {
        // The first call on a repository without the setting writes the current default into the
        // repo config.
        return booleanSetting(repoConfig, "gui", "pruneduringfetch",
                defaults.isPruneDuringFetch());
    }

    /**
     * Sets whether to prune during fetch the obsolete remote tracking branches.
     *
     * @param value the new value
     */
    public void setPruneDuringFetch(boolean value) {
        // Stored in the repo config, unlike the submodule settings, which live in norterex.config.
        setBooleanSetting(repoConfig, "gui", "pruneduringfetch", value);
    }

    /**
     * Returns whether fetching, merging and rebasing should always fetch,
     * merge, or rebase the sub-modules.
     *
     * @return whether fetching, merging and rebasing should always fetch,
     * merge, or rebase the sub-modules.
     */
    public boolean isFetchAlwaysSubmodules() {
        return booleanSetting(norteRexConfig, "submodule", "fetchalways",
                defaults.isFetchAlwaysSubmodules());
    }

    /**
     * Sets whether fetching, merging and rebasing should always fetch, merge,
     * or rebase the sub-modules.
     *
     * @param value the new settings
     */
    public void setFetchAlwaysSubmodules(boolean value) {
        setBooleanSetting(norteRexConfig, "submodule", "fetchalways", value);
    }

    /**
     * Returns whether merging should initialize new sub-modules.
     *
     * @return whether merging should initialize new sub-modules
     */
    public boolean isInitializeNewSubmodules() {
        return booleanSetting(norteRexConfig, "submodule", "initializenew",
                defaults.isInitializeNewSubmodules());
    }

    /**
     * Sets whether merging should initialize new sub-modules.
     *
     * @param value the new settings
     */
    public void setInitializeNewSubmodules(boolean value) {
        setBooleanSetting(norteRexConfig, "submodule", "initializenew", value);
    }

    /**
     * Returns whether fetching/rebasing and merging should update the
     * sub-modules.
     *
     * @return whether fetching/rebasing and merging should update the
     * sub-modules
     */
    public boolean isUpdateSubmodules() {
        return booleanSetting(norteRexConfig, "submodule", "update", defaults
                .isUpdateSubmodules());
    }

    /**
     * Sets whether fetching/rebasing and merging should update the
     * sub-modules.
     *
     * @param value the new setting
     */
    public void setUpdateSubmodules(boolean value) {
        setBooleanSetting(norteRexConfig, "submodule", "update", value);
    }

    public void setBranchRebase(@NotNull String branchName, boolean rebase) {
        // false removes the entry instead of writing false, unlike setRebaseMode.
        setOrUnset(repoConfig, "branch", branchName,
                "rebase", (rebase ? "true" : null));
    }

    /**
     * Saves changes to the disk.
     *
     * @param saveToUserConfig if true, the changes are also applied to the
     * user's configuration
     * @throws OperationException if an exception occurs
     */
    @SneakyThrows
    public void save(boolean saveToUserConfig) {
        try {
            // The repo config is saved first; if it throws, the tool config is not written.
            repoConfig.save();
            // The tool config is written second; a failure here leaves the repo config already
            // saved.
            norteRexConfig.save();
            if (saveToUserConfig) {
                // Saves the user config before the defaults take over these values.
                updateGlobalRebase();
                // These getters can add missing settings to the configs after they were saved
                // above, and those additions stay unsaved.
                defaults.setTextEncoding(getEncoding());
                defaults.setPruneDuringFetch(isPruneDuringFetch());
                defaults.setFetchAlwaysSubmodules(isFetchAlwaysSubmodules());
                defaults.setInitializeNewSubmodules(isInitializeNewSubmodules());
                defaults.setUpdateSubmodules(isUpdateSubmodules());
            }
        } catch (IOException e) {
            throw new OperationException(e);
        }
    }

    public MergeMode getDefaultFetchMergeType() {
        // merge-nocommit wins when present: "true" means MERGE, anything else MERGE_COMMIT.
        // Otherwise an old pull value of REBASE or MERGE_COMMIT gives MERGE_COMMIT and everything
        // else, including none, MERGE.
        String merge =
                norteRexConfig.getString("fetch", null, "merge-nocommit");
        if (merge != null) {
            // Example: true gives MERGE, while false or yes give MERGE_COMMIT.
            return "true".equals(merge) ? MergeMode.MERGE
                    : MergeMode.MERGE_COMMIT;
        }
        else {
            MergeMode pull = (MergeMode) ConstantBase.findByName(norteRexConfig
                            .getString("fetch", null, "pull"),
                    MergeMode.class);
            // Example: pull REBASE gives MERGE_COMMIT; pull MERGE or an unknown name gives MERGE.
            return (pull == MergeMode.REBASE || pull == MergeMode.MERGE_COMMIT)
                    ? MergeMode.MERGE_COMMIT
                    : MergeMode.MERGE;
        }
    }

    public NodeCacheView getFinishRef() {
        // Stored as the full ref name by setFinishRef, which NodeCacheView.of turns back into a
        // ref.
        String value = norteRexConfig.getString("rebase", null, "finish-ref");
        return value != null ? NodeCacheView.of(value) : null;
    }

    public void setFinishRef(NodeCacheView ref) {
        // Stores the full ref name; a null ref removes the entry.
        setOrUnset(norteRexConfig, "rebase", null, "finish-ref",
                ref != null ? ref.getFullName() : null);
    }

    /**
     * Updates the user's Git configuration to reflect the pull mode.
     *
     * @throws OperationException if an exception occurs
     */
    @SneakyThrows
    private void updateGlobalRebase() {
        // Uses the default case only; when autosetuprebase is unset the user config is not changed
        // but is still saved.
        MergeMode mergeType = resolveMergeType(null, null);
        // REBASE writes always, any other resolved mode writes never.
        if (mergeType == MergeMode.REBASE) {
            setAutoRebaseAlways(userConfig);
        }
        else if (mergeType != null) {
            setAutoRebaseNever(userConfig);
        }

        try {
            // Saved in every case, including when no mode was resolved and nothing changed.
            userConfig.save();
        }
        catch (IOException e) {
            throw new OperationException(e);
        }
    }

    private void setAutoRebaseNever(FileBasedConfig config) {
        config.setString("branch", null, "autosetuprebase", "never");
    }

    private void setAutoRebaseAlways(FileBasedConfig config) {
        config.setString("branch", null, "autosetuprebase", "always");
    }

    /**
     * A null value removes the entry.
     */
    private void setOrUnset(Config config, @NotNull String section, String subsection,
            @NotNull String name, String value) {
        if (value != null) {
            config.setString(section, subsection, name, value);
        }
        else {
            config.unset(section, subsection, name);
        }
    }

    private static void loadConfig(FileBasedConfig config) throws OperationException {
        try {
            config.load();
        }
        catch (IOException e) {
            throw new OperationException(e);
        }
        catch (ConfigInvalidException e) {
            throw new OperationException(e);
        }
    }

    private static boolean hasSetting(Config config, String section,
            String name) {
        Guard.require(name.equals(name.toLowerCase()));  // setting names are compared in lower case
        // Only looks at the section without a subsection.
        return config.getNames(section, null).contains(name);
    }

    /**
     * Reading a missing setting writes the default into the config, so once saved the repository
     * no longer follows later changes to the defaults.
     */
    private static boolean booleanSetting(Config config, String section,
            String name, boolean defVal) {
        if (!hasSetting(config, section, name)) {
            // setting does not exist, add it
            config.setBoolean(section, null, name, defVal);
        }
        // A stored value wins over defVal; defVal only fills a setting that was missing before
        // this call.
        return config.getBoolean(section, name, defVal);
    }

    private static void setBooleanSetting(Config config, String section,
            String name, boolean value) {
        // Always writes the value, even when it equals the default.
        config.setBoolean(section, null, name, value);
    }
}
