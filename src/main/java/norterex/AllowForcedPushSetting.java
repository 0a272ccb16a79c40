package norterex;

import org.jetbrains.annotations.NotNull;

public final class AllowForcedPushSetting
  implements Persistable {

  private boolean allowForcedPush;

  public boolean
  getAllowForcedPush() {
    return allowForcedPush;
  }

  public void
  setAllowForcedPush(boolean allowForcedPush) {
    this.allowForcedPush = allowForcedPush;
  }

  @Override
  public void
  writeTo(@NotNull PropertyWriter writer) {
    // The key must match the one read in readFrom.
    writer.writeBoolean("allowForcedPush", allowForcedPush);
  }

  @Override
  public void
  readFrom(@NotNull PropertyReader reader) throws StorageException {
    // The current value is the default, so a missing key keeps whatever was set before reading.
    allowForcedPush = reader.readBoolean("allowForcedPush", allowForcedPush);
  }
}
