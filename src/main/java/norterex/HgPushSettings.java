package norterex;

/**
 * Persisted push target remembered between pushes.
 */
public class HgPushSettings implements Persistable, PushConfigurable {
  public static SettingsDescriptor describe() {
    SettingsBuilder b = new SettingsBuilder();
    b.define("HgPushSettings", HgPushSettings.class, new HgPushSettingsFactory());
    b.include(ColumnSettings.createRegistry());
    return b;
  }

  private String lastPushTo;

  public HgPushSettings() {
  }

  public String getLastPushTo() {
    return this.lastPushTo;
  }

  public void setLastPushTo(String lastPushTo) {
    this.lastPushTo = lastPushTo;
  }

  public void writeTo(PropertyWriter w) {
    if (w == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      // Nothing is written when no push target has been recorded.
      if (this.lastPushTo != null) {
        w.writeString("lastPushTo", this.lastPushTo);
      }

    }
  }

  public void readFrom(PropertyReader r) throws StorageException {
    if (r == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      // A missing key clears the remembered target.
      this.lastPushTo = r.readString("lastPushTo", null);
    }

  }
}
