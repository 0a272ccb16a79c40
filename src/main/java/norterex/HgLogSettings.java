package norterex;

/**
 * Persisted settings of the Mercurial log.
 */
final class HgLogSettings extends ViewSettings implements Persistable, LogViewSettings, RepositoryOptions {

  /**
   * Registers this type and the nested setting types it persists so the storage layer can rebuild
   * them.
   */
  public static SettingsDescriptor describe() {
    SettingsBuilder b = new SettingsBuilder();
    b.define("HgLogSettings", HgLogSettings.class, new HgLogSettingsFactory());
    b.include(ColumnSettings.createRegistry());
    b.include(RootSettings.describe());
    return b;
  }

  /**
   * Fields stay null until first use or load; the getters create defaults lazily.
   */
  private RootSettings rootSettings;
  private FilterState filterConfiguration;
  /**
   * Only persisted here; no accessor creates or exposes it.
   */
  private FilterState shownBranchFilterConfiguration;
  private ColumnSettings tableUiSettings;

  public HgLogSettings() {
  }

  @Override
  public ColumnSettings getTableUiSettings() {
    if (tableUiSettings == null) {
      tableUiSettings = new ColumnSettings();
    }
    return tableUiSettings;
  }

  @Override
  public FilterState getFilterConfiguration() {
    if (filterConfiguration == null) {
      filterConfiguration = new FilterState();
    }
    return filterConfiguration;
  }

  @Override
  public RootSettings getRootSettings() {
    if (rootSettings == null) {
      rootSettings = new RootSettings();
    }
    return rootSettings;
  }

  @Override
  public void writeTo(PropertyWriter w) throws StorageException {
    if (w == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      // Null fields are passed as they are, so settings never touched are handed to the writer as
      // null.
      w.writePersistable("rootSettings", rootSettings);
      w.writePersistable("tableUiSettings", tableUiSettings);
      w.writePersistable("filterConfiguration", filterConfiguration);
      w.writePersistable("shownBranchFilterConfiguration", shownBranchFilterConfiguration);
    }
  }

  @Override
  public void readFrom(PropertyReader r) throws StorageException {
    if (r == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      // The current value is passed as the default used when the key is absent.
      rootSettings = (RootSettings) r.readPersistable("rootSettings", rootSettings);
      tableUiSettings = (ColumnSettings) r.readPersistable("tableUiSettings", tableUiSettings);
      filterConfiguration = (FilterState) r.readPersistable("filterConfiguration", filterConfiguration);
      shownBranchFilterConfiguration = (FilterState) r.readPersistable("shownBranchFilterConfiguration", shownBranchFilterConfiguration);
    }
  }
}
