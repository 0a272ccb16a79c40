package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/**
 * A label with a read-only value beside it, which can be selected and copied.
 */
public class TextFieldItem extends LabeledControl {
  private final Text valueText;

  @NotNull
  public static TextFieldItem createWithValue(String label, @NotNull String value, @NotNull Composite parent) {
    TextFieldItem item = new TextFieldItem(label, parent);
    item.setValue(value);
    return item;
  }

  /**
   * The value's own size becomes the preferred size, so the layout neither cuts nor stretches it.
   */
  @NotNull
  public static TextFieldItem createSizedWithValue(String label, String value, @NotNull Composite parent) {
    // Null becomes empty first, because createWithValue needs a non-null value.
    TextFieldItem item = createWithValue(label, StringUtil.nullToEmpty(value), parent);
    // The size is cached after the value is set, so it matches this value.
    LayoutUtils.cachePreferredSize(item.valueText);
    return item;
  }

  protected TextFieldItem(String label, @NotNull Composite parent) {
    super(label, parent);
    // Read-only keeps the value selectable and copyable but not editable.
    this.valueText = new Text(parent, SWT.READ_ONLY);
    // The text is attached as this item's control beside the label.
    attach(this, this.valueText);
  }

  /**
   * Null shows an empty value.
   */
  public void setValue(String value) {
    this.valueText.setText(StringUtil.nullToEmpty(value));
  }

  public Text getTextControl() {
    return this.valueText;
  }

  @Override
  public Control getMainControl() {
    return this.valueText;
  }
}
