package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Form of color buttons for a ConflictColorScheme; each field is tied to a fixed scheme property,
 * whatever its name says.
 */
public final class ColorSettingsForm {
  private ColorButton keywordColor;
  private ColorButton stringColor;
  private ColorButton commentColor;
  private ColorButton numberColor;
  private ColorButton operatorColor;
  private ColorButton typeColor;
  private ColorButton identifierColor;
  private ColorButton errorColor;
  private ColorButton conflictColor;
  private Button customizeButton;

  /**
   * applyColors and collectColors must map the same fields to the same properties, or colors would
   * swap on a round trip.
   */
  public void applyColors(final ConflictColorScheme colorSettings) {
    keywordColor.setColor(colorSettings.getForegroundText());
    stringColor.setColor(colorSettings.getForegroundWhitespace());
    commentColor.setColor(colorSettings.getBackgroundEditable());
    numberColor.setColor(colorSettings.getBackgroundReadOnly());
    operatorColor.setColor(colorSettings.getBackgroundGutter());
    // typeColor carries the modified color, identifierColor the added one and errorColor the
    // removed one.
    typeColor.setColor(colorSettings.getModifiedColor());
    identifierColor.setColor(colorSettings.getAddedColor());
    errorColor.setColor(colorSettings.getRemovedColor());
    conflictColor.setColor(colorSettings.getConflictBackground());
  }

  public void collectColors(final ConflictColorScheme colorSettings) {
    colorSettings.setForegroundText(keywordColor.getColor());
    colorSettings.setForegroundWhitespace(stringColor.getColor());
    colorSettings.setBackgroundEditable(commentColor.getColor());
    colorSettings.setBackgroundReadOnly(numberColor.getColor());
    colorSettings.setBackgroundGutter(operatorColor.getColor());
    colorSettings.setModifiedColor(typeColor.getColor());
    colorSettings.setAddedColor(identifierColor.getColor());
    colorSettings.setRemovedColor(errorColor.getColor());
    colorSettings.setConflictBackground(conflictColor.getColor());
  }

  public void createControls(final Composite parent) {    
    final Composite composite = WidgetFactory.createComposite(parent);
    keywordColor = new ColorButton(CompareStrings.textTitle(), composite);
    stringColor = new ColorButton(CompareStrings.whitespaceTitle(), composite);
    commentColor = new ColorButton(CompareStrings.editableTitle(), composite);
    numberColor = new ColorButton(CompareStrings.readOnlyTitle(), composite);
    operatorColor = new ColorButton(CompareStrings.gutterTitle(), composite);
    typeColor = new ColorButton(CompareStrings.modifiedTitle(), composite);
    identifierColor = new ColorButton(CompareStrings.addedTitle(), composite);
    errorColor = new ColorButton(CompareStrings.removedTitle(), composite);
    conflictColor = new ColorButton(DialogStrings.conflictLabel(), composite);
    // The reset button restores a default ConflictColorScheme into the buttons but leaves the
    // stored scheme untouched.
    customizeButton = ButtonFactory.createButton(new ColorSchemeResetTask(this, DialogStrings.resetLabel()), composite);
    SharedGroup sharedGroup = new SharedGroup();
    GridHelper gridHelper = new GridHelper(composite);
    gridHelper.leftColumnAlt(0, sharedGroup);
    gridHelper.leftSpacingWide();
    gridHelper.leftColumnAlt(0, sharedGroup);
    gridHelper.leftSpacingWide();
    gridHelper.leftColumnAlt(0, sharedGroup);
    gridHelper.leftSpacingWide();
    gridHelper.leftColumnAlt(0, sharedGroup);
    gridHelper.leftColumn();
    gridHelper.leftSpacingColumn();
    gridHelper.leftColumn();
    gridHelper.leftSpacingColumn();
    gridHelper.leftColumn();
    gridHelper.leftSpacingColumn();
    gridHelper.leftColumn();
    gridHelper.leftSpacingColumn();
    gridHelper.leftColumn();
    gridHelper.leftColumnAt(ThemeProvider.getInstance().getSpacing().columnGap);
    gridHelper.leftColumn();
    // Arguments read as column, row, then column span and row span, so the labels cover rows 0 to
    // 6.
    gridHelper.placeControl(new LabelPanel(CompareStrings.foregroundTitle(), composite), 0, 0, 1, 7);
    gridHelper.placeControl(keywordColor.getButton(), 2, 0);
    gridHelper.placeControl(stringColor.getButton(), 2, 2);
    gridHelper.placeControl(new LabelPanel(CompareStrings.backgroundTitle(), composite), 4, 0, 1, 7);
    gridHelper.placeControl(commentColor.getButton(), 6, 0);
    gridHelper.placeControl(numberColor.getButton(), 6, 2);
    gridHelper.placeControl(operatorColor.getButton(), 6, 4);
    gridHelper.placeControl(typeColor.getButton(), 8, 0);
    gridHelper.placeControl(identifierColor.getButton(), 8, 2);
    gridHelper.placeControl(errorColor.getButton(), 8, 4);
    gridHelper.placeControl(conflictColor.getButton(), 8, 6);
    // The reset button sits in its own column spanning every row.
    gridHelper.placeControl(customizeButton, 10, 0, 1, 7, true, true, true, false);
  }

  public void addToPanel(final MnemonicAssigner buttonRow) {
    buttonRow.addButton(customizeButton);
  }
}
