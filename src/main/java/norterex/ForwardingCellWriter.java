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

  public void setSize(int value) {
    this.target.setSize(value);
  }

  public void setForeground(RgbColor value) {
    this.target.setForeground(value);
  }

  public void setBackground(ColorSpec value) {
    this.target.setBackground(value);
  }

  public ColorSpec getBackground() {
    return this.target.getBackground();
  }

  public void append(String value) {
    this.target.append(value);
  }

  /**
   * The null checks run before the call is delegated, so a null argument fails here rather than
   * inside the wrapped builder.
   */
  public void appendText(@NotNull String value) {
    if (value == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.target.appendText(value);
    }
  }

  public void appendLabel(@NotNull String value) {
    if (value == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.target.appendLabel(value);
    }
  }

  public void appendPair(@NotNull String key, @NotNull String value) {
    if (key == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (value == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      this.target.appendPair(key, value);
    }
  }

  public void appendCount(@NotNull String label, int amount) {
    if (label == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.target.appendCount(label, amount);
    }
  }

  /**
   * The length is the wrapped builder's length, so it includes text written before this wrapper
   * was created.
   */
  public int getLength() {
    return this.target.getLength();
  }
}
