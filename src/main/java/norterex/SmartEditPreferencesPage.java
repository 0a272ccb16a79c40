package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Preference page for editor behavior; the two last checkboxes apply only while autoindent is
 * selected.
 */
public final class SmartEditPreferencesPage implements ControlChangeListener {
  private CheckBoxField homeEndCheckbox;
  private CheckBoxField beginOfLineCheckbox;
  private CheckBoxField cursorLimitCheckbox;
  private CheckBoxField autoIndentCheckbox;
  private CheckBoxField indentFromPreviousCheckbox;
  private CheckBoxField trimWhitespaceCheckbox;
  /**
   * Set while checkboxes are filled from the model, so change events during that fill are ignored.
   */
  private boolean updatingFromModel;

  public void onChanged(BaseControl model) {
    if (model == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (this.updatingFromModel) {
      return;
    }
    this.updateDependentCheckboxes();
  }

  public Control buildControl(Composite parent) {
    final Composite composite = WidgetFactory.createComposite(parent);
    this.homeEndCheckbox = new CheckBoxField("Home and end: operate on line, not the document", composite);
    this.beginOfLineCheckbox = new CheckBoxField("Begin of line: jump to first non-whitespace character", composite);
    this.cursorLimitCheckbox = new CheckBoxField("Left and right cursor moves: limit to current line", composite);
    this.autoIndentCheckbox = new CheckBoxField("Autoindent new lines", composite);
    this.indentFromPreviousCheckbox = new CheckBoxField("Use indentation from previous non-empty line", composite);
    this.trimWhitespaceCheckbox = new CheckBoxField("Trim whitespace", composite);
    // Only the autoindent checkbox is listened to, because it alone drives the enabled state of
    // the others.
    this.autoIndentCheckbox.addListener(this);

    GridHelper grid = new GridHelper(composite);
    grid.leftColumnAlt();
    grid.stretchColumnAlt();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    grid.leftSpacingColumn();
    grid.leftColumn();
    // Even rows hold checkboxes and odd rows are gaps; the top four span both columns.
    grid.placeControl(this.homeEndCheckbox.getControl(), 0, 0, 1, 2, true, true, true, false);
    grid.placeControl(this.beginOfLineCheckbox.getControl(), 2, 0, 1, 2, true, true, true, false);
    grid.placeControl(this.cursorLimitCheckbox.getControl(), 4, 0, 1, 2, true, true, true, false);
    grid.placeControl(this.autoIndentCheckbox.getControl(), 6, 0, 1, 2, true, true, true, false);
    // The two dependent options sit in column 1 only, so they appear indented under autoindent.
    grid.placeControl(this.indentFromPreviousCheckbox.getControl(), 8, 1, 1, 1, true, true, true, false);
    grid.placeControl(this.trimWhitespaceCheckbox.getControl(), 10, 1, 1, 1, true, true, true, false);
    return composite;
  }

  public void storeTo(MnemonicAssigner assigner) {
    this.homeEndCheckbox.applyTo(assigner);
    this.beginOfLineCheckbox.applyTo(assigner);
    this.cursorLimitCheckbox.applyTo(assigner);
    this.autoIndentCheckbox.applyTo(assigner);
    this.indentFromPreviousCheckbox.applyTo(assigner);
    this.trimWhitespaceCheckbox.applyTo(assigner);
  }

  public void readFrom(SmartEditPreferences preferences) {
    this.updatingFromModel = true;
    try {
      this.homeEndCheckbox.setSelected(preferences.getHomeEndToLineNotDocument());
      this.beginOfLineCheckbox.setSelected(preferences.getSmartHome());
      this.cursorLimitCheckbox.setSelected(preferences.getCursorLeftRightLimitToLine());
      this.autoIndentCheckbox.setSelected(preferences.getSmartEnterAutoIndent());
      this.indentFromPreviousCheckbox.setSelected(preferences.getSmartEnterIgnoreEmptyLinesForIndentation());
      this.trimWhitespaceCheckbox.setSelected(preferences.getSmartEnterDeleteWhitespace());
    } finally {
      this.updatingFromModel = false;
    }
    // Runs once after the fill, since events raised during the fill were suppressed.
    this.updateDependentCheckboxes();
  }

  public void writeTo(SmartEditPreferences preferences) {
    preferences.setHomeEndToLineNotDocument(this.homeEndCheckbox.isSelected());
    preferences.setSmartHome(this.beginOfLineCheckbox.isSelected());
    preferences.setCursorLeftRightLimitToLine(this.cursorLimitCheckbox.isSelected());
    final boolean autoIndent = this.autoIndentCheckbox.isSelected();
    preferences.setSmartEnterAutoIndent(autoIndent);
    // With autoindent off, the dependent preferences keep their stored values rather than taking
    // the disabled checkboxes' states.
    if (autoIndent) {
      preferences.setSmartEnterIgnoreEmptyLinesForIndentation(this.indentFromPreviousCheckbox.isSelected());
      preferences.setSmartEnterDeleteWhitespace(this.trimWhitespaceCheckbox.isSelected());
    }
  }

  private void updateDependentCheckboxes() {
    boolean autoIndent = this.autoIndentCheckbox.isSelected();
    this.indentFromPreviousCheckbox.setEnabled(autoIndent);
    this.trimWhitespaceCheckbox.setEnabled(autoIndent);
  }
}
