package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Background colours for modified, added and removed lines, persisted with the scheme.
 */
public class ColorSettings extends TextColors {
  public static final RgbColor defaultModified = new RgbColor(190, 240, 190);


  public static final RgbColor defaultAdded = new RgbColor(200, 200, 255);


  public static final RgbColor defaultRemoved = new RgbColor(255, 200, 200);

  private RgbColor modifiedColor;
  private RgbColor addedColor;
  private RgbColor removedColor;

  /**
   * The first read stores a default, and that value is then kept and written by writeTo.
   */
  public RgbColor getModifiedColor() {
    if (this.modifiedColor == null) {
      this.modifiedColor = defaultModified;
    }
    return this.modifiedColor;
  }

  public RgbColor getAddedColor() {
    if (this.addedColor == null) {
      this.addedColor = defaultAdded;
    }
    return this.addedColor;
  }

  public RgbColor getRemovedColor() {
    if (this.removedColor == null) {
      this.removedColor = defaultRemoved;
    }
    return this.removedColor;
  }

  /**
   * Setting null makes the next getter call assign a default again.
   */
  public void setModifiedColor(RgbColor modifiedColor) {
    this.modifiedColor = modifiedColor;
  }

  public void setAddedColor(RgbColor addedColor) {
    this.addedColor = addedColor;
  }

  public void setRemovedColor(RgbColor removedColor) {
    this.removedColor = removedColor;
  }


  @Override
  public void writeTo(@NotNull PropertyWriter writer) {
    if (writer == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    super.writeTo(writer);


    RgbColor.write(writer, "backgroundModified", this.modifiedColor);
    RgbColor.write(writer, "backgroundAdded", this.addedColor);
    RgbColor.write(writer, "backgroundRemoved", this.removedColor);
  }


  @Override
  public void readFrom(@NotNull PropertyReader reader) throws StorageException {
    if (reader == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    super.readFrom(reader);


    // A missing key reads as null, so the getters fall back to a default.
    this.modifiedColor = RgbColor.read(reader, "backgroundModified", null);
    this.addedColor = RgbColor.read(reader, "backgroundAdded", null);
    this.removedColor = RgbColor.read(reader, "backgroundRemoved", null);
  }
}
