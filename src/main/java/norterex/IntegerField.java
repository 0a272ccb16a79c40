package norterex;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IntegerField {

  /**
   * Pattern "0" gives plain digits without grouping: 12345 stays "12345", -5 gives "-5".
   */
  private static final NumberFormat format = new DecimalFormat("0");

  private final TextEntryField field;
  private final int minValue;
  private final int maxValue;
  private final String minText;
  private final String maxText;

  public IntegerField(@NotNull TextEntryField field, int minValue, int maxValue) {
    // Preconditions: a valid range, a right-aligned text control and an unlocked field.
    Guard.require(minValue <= maxValue);
    Guard.require((field.getText4().getStyle() & SWT.RIGHT) != 0);
    Guard.require(!field.isLocked());
    this.field = field;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.minText = formatInt(minValue);
    this.maxText = formatInt(maxValue);
    // The longer of min and max text sets the limit: range -100..50 gives 4 characters, and the
    // width gets one more.
    int length = Math.max(minText.length(), maxText.length());
    field.setTextLimit(length);
    field.setWidth(length + 1);

    // Losing focus reformats the typed number, or leaves unparseable text untouched.
    field.getText3().addFocusListener(new FocusCommitter(this));
  }

  /**
   * Returns null only when the field text is null; non-numeric or out-of-range text throws
   * DialogException.
   */
  public Integer getValue() throws DialogException {
    Integer value = parseValue(field.getText());
    if (value == null) {
      return null;
    }
    try {
      int intValue = value.intValue();
      if (intValue < minValue) {
        throw new DialogException(field, DialogStrings.getValueOutOfRangeMessage(field.getLabelText(), minText, maxText));
      }
      if (intValue > maxValue) {
        throw new DialogException(field, DialogStrings.getValueOutOfRangeMessage(field.getLabelText(), minText, maxText));
      }
      return value;
    } catch (NumberFormatException pe) {
      throw new DialogException(field, DialogStrings.getInvalidValueMessage(field.getLabelText()));
    }
  }

  public void setValue(Integer value) {
    String text = formatValue(value);
    // Text is set only when it differs, so an equal value triggers no text update.
    if (!Equality.equal(text, field.getText4().getText())) {
      field.setText(text);
    }
  }

  /**
   * Like getValue, but null text is reported as an empty-value error.
   */
  public int getIntValue() throws DialogException {
    Integer value = getValue();
    if (value == null) {
      throw new DialogException(field, DialogStrings.getTextEmptyMessage(field.getLabelText()));
    }
    return value.intValue();
  }

  /**
   * Out-of-range values are clamped, not rejected: range 1..10 turns 15 into 10 and -3 into 1.
   */
  public void setValue(int intValue) {
    if (intValue < minValue) {
      intValue = minValue;
    } else if (intValue > maxValue) {
      intValue = maxValue;
    }
    setValue(new Integer(intValue));
  }

  /**
   * Parse errors are swallowed so focus loss never throws. Valid numbers are reformatted, "007"
   * becoming "7"; out-of-range numbers are kept, not clamped.
   */
  public void commitText() {
    try {
      setValue(parseValue(field.getText()));
    } catch (DialogException e) {
      // Ignore
    }
  }

  private String formatValue(Integer value) {
    return value != null ? formatInt(value.intValue()) : null;
  }

  private String formatInt(int value) {
    return format.format(value);
  }

  @Nullable
  private Integer parseValue(String text) throws DialogException {
    if (text == null) {
      return null;
    }
    try {
      // Integer.parseInt rejects empty text, spaces and values beyond the int range.
      return new Integer(Integer.parseInt(text));
    } catch (NumberFormatException e) {
      throw new DialogException(field, DialogStrings.getInvalidValueMessage(field.getLabelText()));
    }
  }

}
