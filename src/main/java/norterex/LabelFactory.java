package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

public final class LabelFactory {

  /**
   * Static flags affect every label created afterwards; labels already created keep their style
   * and text.
   */
  private static boolean wrapText;
  private static boolean colonSuffix;

  public static Label createLabel(String text, @NotNull Composite parent) {
    // When wrapText is set, labels wrap and are right-aligned, otherwise left-aligned.
    Label label = new Label(parent, wrapText ? SWT.RIGHT | SWT.WRAP : SWT.LEFT);
    label.setText(withColon(text));
    return label;
  }

  public static Label createLabel(String text, BaseControl editor, Composite parent) {
    Label label = createLabel(text, parent);
    label.setData("editor", editor);
    return label;
  }

  public static Label create(String text, @NotNull Composite parent) {
    return createLabel(text, parent);
  }

  public static Label create(String text, LabeledControl editor, Composite parent) {
    return createLabel(text, editor, parent);
  }

  /**
   * The label text as a label created now would show it.
   */
  public static String create(String text) {
    return withColon(text);
  }

  public static void setColonSuffix(boolean colonSuffix) {
    LabelFactory.colonSuffix = colonSuffix;
  }

  public static void setWrapText(boolean b) {
    wrapText = b;
  }

  /**
   * Null gives an empty string. A colon is added only when enabled, not already present and
   * trimToNull yields non-null: "Name" becomes "Name:".
   */
  public static String withColon(String labelText) {
    if (labelText == null) {
      return "";
    }
    if (colonSuffix && !labelText.endsWith(":") && StringUtil.trimToNull(labelText) != null) {
      labelText += ":";
    }
    return labelText;
  }

}
