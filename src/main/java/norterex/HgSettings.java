package norterex;

import java.io.File;

public final class HgSettings implements Persistable {
  public static SettingsDescriptor createDescriptor() {
    SettingsBuilder builder = new SettingsBuilder();
    builder.register("HgSettings", HgSettings.class, new HgSettingsFactory());
    return builder;
  }

  private File hgExecutable;

  public File getHgExecutable() {
    return this.hgExecutable;
  }

  public void setHgExecutable(File hgExecutable) {
    // Only an actual change notifies listeners, so setting the same path again is silent.
    if(!Equality.equalsNullable(this.hgExecutable, hgExecutable)) {
      this.hgExecutable = hgExecutable;
      HgExecutable.executableChanged();
    }

  }

  public void writeTo(PropertyWriter writer) {
    if(writer == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      PreferenceUtils.putFile(writer, "hgExe", this.hgExecutable);
    }
  }

  public void readFrom(PropertyReader reader) throws StorageException {
    if(reader == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      // A missing key keeps the current value.
      this.hgExecutable = PreferenceUtils.getFile(reader, "hgExe", this.hgExecutable);
    }
  }
}
