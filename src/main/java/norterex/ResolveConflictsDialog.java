package norterex;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Lets the user pick one of the allowed resolutions and, for some of them, whether to stage.
 */
final class ResolveConflictsDialog extends MessagePage implements ControlChangeListener
{
  private final Set<ResolveChoice> choices;
  private final Set<ResolveChoice> stagingChoices;
  private RadioGroupField choiceGroup;
  private CheckBoxField stageCheckbox;
  /**
   * Defaults to true so staging is on unless the user clears it.
   */
  private boolean stageFile = true;
  private ResolveChoice selectedChoice;

  public ResolveConflictsDialog(Set<ResolveChoice> choices, Set<ResolveChoice> stagingChoices, Context context)
  {
    super(SWT.DIALOG_TRIM | SWT.RESIZE, "Resolve Conflict", "Select which content to use for the resolved file(s).", context);
    if (choices == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (stagingChoices == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (context == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");this.choices = choices;
    this.stagingChoices = stagingChoices;

    setHeader(ResolveTexts.getTitle());
    getHelpPanel()
      .setMessage(ResolveTexts.getHelp());
  }

  public void onChanged(BaseControl item) {
    onChange(item);
  }

  public void onChange(BaseControl item) {
    if (item == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (item == this.choiceGroup) {
      updateStageCheckbox();
    } else if ((item == this.stageCheckbox) && (this.stageCheckbox.isEnabled()))
      this.stageFile = this.stageCheckbox.isSelected();
  }

  @Override
  protected Control createControl(Composite parent)
  {
    if (parent == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    Composite pane = WidgetFactory.createComposite(parent);

    SharedGroup optionsGroup = new SharedGroup();
    this.choiceGroup = RadioGroupField.create(ResolveTexts.getChoices(), optionsGroup, pane);
    // Each choice is added as an option; setSelected below uses the allowed set to enable or
    // disable it.
    this.choiceGroup.selectFrom(ResolveChoice.AS_IS);
    this.choiceGroup.selectFrom(ResolveChoice.OURS);
    this.choiceGroup.selectFrom(ResolveChoice.THEIRS);
    this.choiceGroup.setSelected(ResolveChoice.AS_IS, this.choices.contains(ResolveChoice.AS_IS));
    this.choiceGroup.setSelected(ResolveChoice.OURS, this.choices.contains(ResolveChoice.OURS));
    this.choiceGroup.setSelected(ResolveChoice.THEIRS, this.choices.contains(ResolveChoice.THEIRS));
    // AS_IS is preselected if it is allowed; otherwise the first allowed option starts selected.
    if (this.choiceGroup.isSelected(ResolveChoice.AS_IS)) {
      this.choiceGroup.select(ResolveChoice.AS_IS);
    } else if (this.choiceGroup.isSelected(ResolveChoice.OURS)) {
      this.choiceGroup.select(ResolveChoice.OURS);
    } else if (this.choiceGroup.isSelected(ResolveChoice.THEIRS)) {
      this.choiceGroup.select(ResolveChoice.THEIRS);
    }
    this.stageCheckbox = new CheckBoxField("Stage file (reset conflict state)", pane);

    this.choiceGroup.addChangeListener(this);
    this.stageCheckbox.addChangeListener(this);
    // Called once after listeners are added so the checkbox matches the initial choice.
    updateStageCheckbox();

    MnemonicAssigner assigner = MnemonicAssigner.create();
    this.choiceGroup.applyTo(assigner);
    this.stageCheckbox.applyTo(assigner);
    assigner.apply();
    
    GridHelper h = new GridHelper(pane);
    h.leftColumnAlt();
    h.leftSpacingWide();
    h.leftSpacingWide();
    h.leftColumnAt(0, optionsGroup);
    h.leftSpacingColumn();

    h.leftSpacingColumn();
    h.leftColumn();

    h.placeWrapper(this.choiceGroup, 0, 0);
    // The checkbox sits in a separate grid cell from the radio group.
    h.placeControl(this.stageCheckbox.getControl(), 3, 0, 1, 3);

    if (pane == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return pane;
  }

  @Override
  protected boolean applyChanges()
  {
    this.selectedChoice = ((ResolveChoice)this.choiceGroup.getSelectedValue());
    // Reads the checkbox directly; for hidden cases it was forced to true, so staging happens.
    this.stageFile = this.stageCheckbox.isSelected();

    return true;
  }

  public ResolveChoice getChoice() {
    return this.selectedChoice;
  }

  public boolean isStageFile() {
    return this.stageFile;
  }

  private void updateStageCheckbox() {
    Object value = this.choiceGroup.getSelectedValue();

    // For choices outside the staging set the checkbox is hidden and forced on; the user's last
    // value is restored when it shows again.
    if (this.stagingChoices.contains(value)) {
      this.stageCheckbox.setVisible(true);
      this.stageCheckbox.setSelected(this.stageFile);
    } else {
      this.stageCheckbox.setVisible(false);
      this.stageCheckbox.setSelected(true);
    }
  }
}
