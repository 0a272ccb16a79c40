package norterex;

/**
 * Persisted merge settings holding only the log root settings.
 */
final class HgMergeSettings implements Persistable, MergeConfigurable, StyleSettings {
  public static SettingsDescriptor describe() {
    SettingsBuilder b = new SettingsBuilder();
    b.define("HgMergeSettings", HgMergeSettings.class, new HgMergeSettingsFactory());
    b.include(RootSettings.describe());
    return b;
  }

  /**
   * Created lazily by the getter; may stay null until then and is written as null.
   */
  private RootSettings logRootSettings;

  public RootSettings getLogRootSettings() {
    if (this.logRootSettings == null) {
      this.logRootSettings = new RootSettings();
    }
    return this.logRootSettings;
  }

  public void writeTo(PropertyWriter w) throws StorageException {
    if (w == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      w.writePersistable("logRootSettings", this.logRootSettings);
    }
  }

  public void readFrom(PropertyReader r) throws StorageException {
    if (r == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.logRootSettings = (RootSettings) r.readPersistable("logRootSettings", this.logRootSettings);
    }
  }
}
