package norterex;

/**
 * Persisted pull options.
 */
final class HgPullSettings implements Persistable, PullConfigurable, StatusHandler {
  public static SettingsDescriptor describe() {
    SettingsBuilder b = new SettingsBuilder();
    b.define("HgPullSettings", HgPullSettings.class, new HgPullSettingsFactory());
    b.include(ColumnSettings.createRegistry());
    return b;
  }

  /**
   * Updating after pull defaults to on, and this default also applies when the stored value is
   * missing.
   */
  private boolean update = true;
  private boolean mergeNewHeads;
  private String lastPullFrom;

  public HgPullSettings() {
  }

  public boolean isUpdate() {
    return this.update;
  }

  public boolean isMergeNewHeads() {
    return this.mergeNewHeads;
  }

  public String getLastPullFrom() {
    return this.lastPullFrom;
  }

  public void setUpdateAndMergeNewHeads(boolean update, boolean mergeNewHeads) {
    this.update = update;
    this.mergeNewHeads = mergeNewHeads;
  }

  public void setLastPullFrom(String lastPullFrom) {
    this.lastPullFrom = lastPullFrom;
  }

  public void writeTo(PropertyWriter w) {
    if (w == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      w.writeBoolean("update", this.update);
      w.writeBoolean("mergeNewHeads", this.mergeNewHeads);
      // The key is left out entirely when there is no last source.
      if (this.lastPullFrom != null) {
        w.writeString("lastPullFrom", this.lastPullFrom);
      }

    }
  }

  public void readFrom(PropertyReader r) throws StorageException {
    if (r == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.update = r.readBoolean("update", this.update);
      this.mergeNewHeads = r.readBoolean("mergeNewHeads", this.mergeNewHeads);
      // A missing key resets the value to null instead of keeping the current one.
      this.lastPullFrom = r.readString("lastPullFrom", null);
    }
  }
}
