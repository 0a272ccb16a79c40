package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

final class FileTypeEditorPage extends ValueDialog implements ControlChangeListener, PageContent {
  /**
   * The file path variable is the only one the arguments must contain.
   */
  private static final Set FILE_PATH_ONLY;
  private final String defaultPattern;
  private TextEntryField commandText;
  private RadioButtonField systemOpenToggle;
  private RadioButtonField applicationToggle;
  private ConflictOptionsPanel commandPanel;
  private BooleanField directoryField;
  private Control dependentControl;

  public FileTypeEditorPage(String title, String message, String defaultPattern, Context context) {
    super(title, "Define the file pattern (e.g. *.png,\u00a0*.jpg) and select the command which should be used when invoking Open on a file.", message, context);
    if(context==null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    } else {
      this.defaultPattern = defaultPattern;
    }
  }

  public void validate(BaseControl panel) throws ActionAbortException {
    if(panel==null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if(this.commandText.getValue()==null) {
      throw new ActionAbortException(ExternalToolsStrings.getPatternPrompt());
    }
  }

  /**
   * The starter's command, arguments and directory choice are only loaded for application entries.
   */
  protected void loadFrom(FileTypeOpener fileType) {
    if(fileType==null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.commandText.setValue(fileType.getFilePattern());
      if(fileType.isSystemOpenOrEdit()) {
        this.systemOpenToggle.commit();
      } else {
        this.applicationToggle.commit();
        this.commandPanel.load(fileType.getOrCreateFileStarter());
        this.directoryField.setCheckedValue(fileType.isRunInFileDirectory());
      }

    }
  }

  @Override
  protected void buildControls() {
    this.commandText.focus();
  }

  /**
   * A null target creates a new FileTypeOpener. The starter and directory flag are only written for the
   * application choice; in system-open mode an existing starter is left as it was.
   */
  protected FileTypeOpener saveTo(FileTypeOpener target) {
    if(target==null) {
      target = new FileTypeOpener();
    }

    if(this.systemOpenToggle.isSelected()) {
      target.setSystemOpenOrEdit(true);
      target.setFilePattern(this.commandText.getText());
    } else {
      target.setSystemOpenOrEdit(false);
      target.setFilePattern(this.commandText.getText());
      this.commandPanel.save(target.getOrCreateFileStarter());
      target.setRunInFileDirectory(this.directoryField.findSelectedButton());
    }

    return target;
  }

  public void onChanged(BaseControl panel) {
    if(panel==null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      this.updateEnablement();
    }
  }

  /**
   * createFileTypeControls must run before updateEnablement, addListeners and the mnemonic
   * binding, because they use the fields it creates.
   */
  @Override
  protected Control createContents(Composite parent) {
    if(parent==null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      Composite panel = WidgetFactory.createComposite(parent);
      this.commandText = TextEntryField.create(ExternalToolsStrings.getFilePatternTitle(), panel);
      RadioGroup group = new RadioGroup();
      this.systemOpenToggle = new RadioButtonField("System Open Command", group, panel);
      this.applicationToggle = new RadioButtonField("The Following Application", group, panel);
      Control fileTypeControls = this.createFileTypeControls(panel);
      // Commits whichever radio button is checked, so the group starts with a definite selection.
      if(this.systemOpenToggle.isChecked()) {
        this.systemOpenToggle.commit();
      } else {
        this.applicationToggle.commit();
      }

      this.systemOpenToggle.addListener(this);
      this.applicationToggle.addListener(this);
      this.updateEnablement();
      this.addListeners(this.getRegistrar());
      MnemonicAssigner mnemonics = MnemonicAssigner.create();
      this.commandText.addListeners(mnemonics);
      this.systemOpenToggle.addListeners(mnemonics);
      this.applicationToggle.addListeners(mnemonics);
      this.commandPanel.bindSettings(mnemonics);
      this.directoryField.applyTo(mnemonics);
      mnemonics.assignChars();
      GridHelper grid = new GridHelper(panel);
      grid.leftColumnAlt();
      grid.leftSpacingWide();
      grid.stretchColumnAlt();
      grid.leftSpacingWide();
      grid.leftColumnAlt();
      grid.leftColumn();
      grid.leftSpacingColumn();
      grid.leftColumn();
      grid.leftSpacingColumn();
      grid.leftColumn();
      grid.leftSpacingColumn();
      grid.leftColumn();
      grid.leftSpacingColumn();
      grid.leftColumn();
      grid.placeWrapper(this.commandText, 0, 0, 1, 3);
      grid.placeControl(Labels.createWrappedLabel(ExternalToolsStrings.getWildcardHint(), Fonts.getResources().getFont(), 400, panel), 2, 2, 1, 3);
      grid.placeControl(this.systemOpenToggle.getControl(), 4, 0, 1, 5, true, true, true, false);
      grid.placeControl(this.applicationToggle.getControl(), 6, 0, 1, 5, true, true, true, false);
      grid.placeControl(fileTypeControls, 8, 0, 1, 5);
      if(panel==null) {
        throw new IllegalStateException("@NotNull method must not return null");
      } else {
        return panel;
      }
    }
  }

  /**
   * The arguments default to the file path variable, and variable buttons are offered for file
   * path and encoding.
   */
  private Control createFileTypeControls(Composite parent) {
    Composite panel = WidgetFactory.createComposite(parent);
    this.commandPanel = new ConflictOptionsPanel(FILE_PATH_ONLY, SolverOptionSets.commandLabel(), this.getContext(), panel);
    this.commandPanel.setValues(null, FileTypeOpener.FILE_PATH_TYPE.getEncodedName());
    this.commandPanel.addVariableButtons(parent.getShell(), FileTypeOpener.FILE_PATH_TYPE, FileTypeOpener.ENCODING_TYPE);
    this.dependentControl = Labels.createLabel(SolverOptionSets.mustUseVariablesMessage(FILE_PATH_ONLY), Fonts.getResources().getFont(), panel);
    this.directoryField = BooleanField.create(ExternalToolsStrings.getRunInLabel(), ExternalToolsStrings.getWorkingDirectoryLabel(this.defaultPattern), ExternalToolsStrings.getFileDirectoryLabel(), false, panel);
    GridHelper helper = new GridHelper(panel);
    helper.leftColumnAlt();
    helper.leftColumnAlt();
    helper.leftSpacingWide();
    helper.stretchColumnAlt();
    helper.leftSpacingWide();
    helper.leftColumnAlt();
    helper.leftColumn();
    helper.leftSpacingColumn();
    helper.leftColumn();
    helper.leftSpacingColumn();
    helper.leftColumn();
    helper.leftSpacingColumn();
    helper.leftColumn();
    helper.placeControl(this.commandPanel.getCommandField().getTextField(), 0, 1);
    helper.placeControl(this.commandPanel.getCommandField().getBrowseButton(), 0, 5);
    helper.placeControl(this.commandPanel.getVariablesField().getTextField(), 2, 1);
    helper.placeControl(this.commandPanel.getVariablesField().getBrowseButton(), 2, 5);
    helper.placeControl(this.dependentControl, 4, 3, 1, 3);
    helper.placeWrapper(this.directoryField, 6, 1, 1, 3);
    return panel;
  }

  private void addListeners(ButtonRegistry listener) {
    listener.register(this.commandText, this);
    listener.register(this.applicationToggle, this);
    this.commandPanel.addListeners(listener);
  }

  /**
   * Command, arguments, hint label and directory choice are enabled only while the application
   * option is selected.
   */
  private void updateEnablement() {
    boolean applicationEnabled = this.applicationToggle.isSelected();
    this.commandPanel.setEnabled(applicationEnabled);
    this.directoryField.setEnabled(applicationEnabled);
    this.dependentControl.setEnabled(applicationEnabled);
  }

  @Override
  protected Object resolveValue(Object defs) {
    return this.saveTo((FileTypeOpener)defs);
  }

  @Override
  protected void applyValue(Object value) {
    this.loadFrom((FileTypeOpener)value);
  }

  static {
    FILE_PATH_ONLY = Collections.singleton(FileTypeOpener.FILE_PATH_TYPE);
  }
}
