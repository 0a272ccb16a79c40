package norterex;

import org.jetbrains.annotations.NotNull;

final class ForwardingCellWriter implements MessageBuilder {
  /**
   * Wrapping the builder in this type hides the real builder's concrete type from render.
   */
  private final MessageBuilder target;

  public ForwardingCellWriter(MessageBuilder wrapped) {
    this.target = wrapped;
  }

  public void setBold(boolean value) {
    this.target.setBold(value);
  }

  public void setItalic(boolean value) {
    this.target.setItalic(value);
  }

  public void setUnderline(boolean value) {
    this.target.setUnderline(value);
  }

  public void setColorIndex(int value) {
    this.target.setColorIndex(value);
  }

  public void setColor(RgbColor value) {
    this.target.setColor(value);
  }

  public void setFormat(ColorSpec value) {
    this.target.setFormat(value);
  }

  public ColorSpec getFormat() {
    return this.target.getFormat();
  }

  public void append(String value) {
    this.target.append(value);
  }

  /**
   * The null checks run before the call is delegated, so a null argument fails here rather than
   * inside the wrapped builder.
   */
  public void appendItalic(@NotNull String value) {
    if (value == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.target.appendItalic(value);
    }
  }

  public void appendBold(@NotNull String value) {
    if (value == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.target.appendBold(value);
    }
  }

  public void appendLink(@NotNull String key, @NotNull String value) {
    if (key == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (value == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      this.target.appendLink(key, value);
    }
  }

  public void appendColored(@NotNull String label, int amount) {
    if (label == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.target.appendColored(label, amount);
    }
  }

  /**
   * The length is the wrapped builder's length, so it includes text written before this wrapper
   * was created.
   */
  public int length() {
    return this.target.length();
  }
}
