package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Field showing a single checkbox that calls onToggle whenever it changes.
 */
public abstract class CheckedField extends InfoField {

  private final String label;
  private BooleanField checkedField;

  protected CheckedField(final String label) {
    this.label = label;
  }

  @Override
  protected String getTitle() {
    // Every subclass gets this fixed title whatever label it was given; the label only captions
    // the checkbox.
    return "Age";
  }

  @Override
  protected Control createControl(final Composite parent) {
    final Composite content = WidgetFactory.createComposite(parent);
    // The checkbox is kept in a field so isChecked can read it later.
    checkedField = BooleanField.create(null, label, "Time", true, content);

    checkedField.addListener(new CheckboxListener(this));

    final GridHelper grid = new GridHelper(content);
    grid.leftColumnAlt();
    grid.leftColumn();
    // A single cell in the first row, placed after the row has been ended.
    grid.placeControl(checkedField.getMainControl(), 0, 0, false, true, false, true);

    return content;
  }

  /**
   * Valid only after createControl has run; before that checkedField is null.
   */
  public boolean isChecked() {
    return checkedField.findSelectedButton();
  }

  protected abstract void onToggle();
}
