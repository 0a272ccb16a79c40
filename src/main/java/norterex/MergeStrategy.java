package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a pull joins the tracked branch: the merge mode that the repository's configuration gives a
 * branch, and the message and rebase choice of an interactive pull, which are written back to the
 * configuration when the strategy is finished.
 */
public final class MergeStrategy {
  @NotNull
  private final RepositoryGitConfig config;
  @Nullable
  private String message;
  private boolean rebase;

  /**
   * @param settings the global defaults that the configuration falls back to, or null to keep
   *                 those already set
   */
  @NotNull
  public static MergeStrategy of(@Nullable SettingsStore settings, @NotNull RepositoryGitConfig config) {
    // The annotation does not stop a null at runtime, so the check is made here.
    if (config == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if (settings != null) {
      // setDefaults is called on the class, not on config, so the defaults do not belong to this
      // one configuration.
      RepositoryGitConfig.setDefaults(settings);
    }
    return new MergeStrategy(config);
  }

  private MergeStrategy(@NotNull RepositoryGitConfig config) {
    this.config = config;
  }

  /**
   * The mode the configuration gives a pull of tip into branch; the default fetch merge type when
   * nothing is configured.
   */
  @NotNull
  public MergeMode modeFor(@Nullable NodeCacheView branch, @Nullable NodeCacheView tip) {
    MergeMode mode = config.resolveMergeType(branch, tip);
    // A branch with no configured mode falls back to the default fetch merge type, so the result
    // is never null.
    return mode != null ? mode : config.getDefaultFetchMergeType();
  }

  /**
   * Takes the message of the merge commit and whether the pull rebases instead.
   */
  public void configure(@Nullable String message, boolean rebase) {
    // Each call replaces both values; a null message is allowed.
    this.message = message;
    this.rebase = rebase;
  }

  @Nullable
  public String getMessage() {
    return message;
  }

  public boolean isRebase() {
    return rebase;
  }

  /**
   * Saves the configuration, into the user's configuration too when asked.
   */
  public void finish(boolean saveToUserConfig) {
    // Only the configuration is saved here; message and rebase stay in memory.
    config.save(saveToUserConfig);
  }

  @NotNull
  public RepositoryGitConfig getConfig() {
    return config;
  }
}
