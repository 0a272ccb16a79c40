package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The pull settings of a repository: whether a pull merges or rebases, in general (pull.rebase)
 * or for one branch (branch.NAME.rebase), and how submodules are fetched. The repository's
 * configuration wins over the global one; changes are kept in the repository's configuration
 * until save writes it, saveAsDefault also stores the general mode globally.
 */
public final class branchContext {

  private static final String PULL = "pull";
  private static final String BRANCH = "branch";
  private static final String FETCH = "fetch";
  private static final String REBASE = "rebase";
  private static final String RECURSE_SUBMODULES = "recurseSubmodules";

  @NotNull
  private final StoredConfig config;
  @Nullable
  private final StoredConfig globalConfig;
  @Nullable
  private MergeMode defaultMode;

  private branchContext(@NotNull StoredConfig config, @Nullable StoredConfig globalConfig) {
    this.config = config;
    this.globalConfig = globalConfig;
  }

  @NotNull
  public static branchContext create(@NotNull StoredConfig config, @Nullable StoredConfig globalConfig) {
    if (config == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    return new branchContext(config, globalConfig);
  }

  /**
   * True when the repository or the global configuration says whether to rebase on pull.
   */
  public boolean isConfigured() {
    return readRebase(PULL, null) != null;
  }

  /**
   * The mode of a pull of the branch: its own setting, else the general one, else a merge.
   */
  @NotNull
  public MergeMode getMergeMode(@Nullable NodeCacheView branch, @Nullable NodeCacheView trackedBranch) {
    Boolean rebase = null;
    if (branch != null) {
      rebase = readRebase(BRANCH, branch.getBranchName());
    }
    if (rebase == null) {
      rebase = readRebase(PULL, null);
    }
    return Boolean.TRUE.equals(rebase) ? MergeMode.REBASE : MergeMode.MERGE_COMMIT;
  }

  /** Sets the general mode of the repository. */
  public void setMergeMode(@NotNull MergeMode mode) {
    config.setBoolean(PULL, null, REBASE, mode == MergeMode.REBASE);
    defaultMode = mode;
  }

  /** Sets the mode of one branch. */
  public void setMergeMode(@NotNull NodeCacheView branch, @NotNull MergeMode mode) {
    config.setBoolean(BRANCH, branch.getBranchName(), REBASE, mode == MergeMode.REBASE);
  }

  /**
   * How submodules are fetched along, from fetch.recurseSubmodules.
   */
  @NotNull
  public FetchMode getFetchMode() {
    String value = config.getString(FETCH, null, RECURSE_SUBMODULES);
    if (value == null && globalConfig != null) {
      value = globalConfig.getString(FETCH, null, RECURSE_SUBMODULES);
    }
    if (value == null) {
      return FetchMode.NORMAL;
    }
    if ("on-demand".equalsIgnoreCase(value)) {
      return FetchMode.on;
    }
    if ("true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value)) {
      return FetchMode.always;
    }
    return FetchMode.off;
  }

  /**
   * Stores the general mode last set in the global configuration as well.
   */
  public void saveAsDefault() throws OperationException {
    if (globalConfig == null || defaultMode == null) {
      return;
    }
    globalConfig.setBoolean(PULL, null, REBASE, defaultMode == MergeMode.REBASE);
    save(globalConfig);
  }

  /**
   * Writes the repository's configuration; with reload it is read again afterwards.
   */
  public void save(boolean reload) throws OperationException {
    save(config);
    if (reload) {
      try {
        config.load();
      } catch (Exception e) {
        throw new OperationException("Could not read the configuration again", e);
      }
    }
  }

  private static void save(@NotNull StoredConfig config) throws OperationException {
    try {
      config.save();
    } catch (IOException e) {
      throw new OperationException("Could not save the pull configuration", e);
    }
  }

  @Nullable
  private Boolean readRebase(@NotNull String section, @Nullable String subsection) {
    String value = config.getString(section, subsection, REBASE);
    if (value == null && globalConfig != null) {
      value = globalConfig.getString(section, subsection, REBASE);
    }
    if (value == null) {
      return null;
    }
    // "preserve", "merges" and "interactive" rebase as well.
    return !("false".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value) || "off".equalsIgnoreCase(value) || "0".equals(value));
  }
}
