package norterex;

/**
 * Applying a root opens a modal-style selector dialog rather than setting the root directly.
 */
public final class RootSelectorTask extends RootSelectorBase {
  private final CacheDir repository;
  private final RootSelection settings;
  private final WindowStateSource cache;
  private final Context monitor;

  public RootSelectorTask(CacheDir workingDirectory, RootSelection model, RefModel defaultModel,
                          WindowStateSource properties, Context processingContext) {
    super(defaultModel);
    if (workingDirectory == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (model == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else if (defaultModel == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    } else if (properties == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else if (processingContext == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    } else {
      this.repository = workingDirectory;
      this.settings = model;
      this.cache = properties;
      this.monitor = processingContext;
    }
  }

  @Override
  protected void applyRoot(RootSet root) {
    if (root == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      (new RootSelectorDialog(this.repository, root, this.settings, this, this.cache, this.monitor)).open();
    }
  }
}
