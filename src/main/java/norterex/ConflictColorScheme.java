package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a conflict background color to the base color settings and stores it under
 * "backgroundConflict".
 */
public final class ConflictColorScheme extends ColorSettings {
  private RgbColor conflictBackground;

  public RgbColor getConflictBackground() {
    // A missing value is filled lazily with a default; writeTo reads the field itself, so a value
    // that was never set gets written as null.
    if (conflictBackground == null) {
      conflictBackground = new RgbColor(255, 170, 170);
    }
    return conflictBackground;
  }

  public void setConflictBackground(final RgbColor conflictBackground) {
    this.conflictBackground = conflictBackground;
  }

  @Override
  public void writeTo(final @NotNull PropertyWriter propertyWriter) {
    super.writeTo(propertyWriter);
    RgbColor.write(propertyWriter, "backgroundConflict", conflictBackground);
  }

  @Override
  public void readFrom(final @NotNull PropertyReader propertyReader) throws StorageException {
    super.readFrom(propertyReader);
    // Reads null when the key is absent, which leaves the default to the getter.
    conflictBackground = RgbColor.read(propertyReader, "backgroundConflict", null);
  }
}
