package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Dialog offering one checkbox per side to choose which sides to save.
 */
public final class SaveChoice extends ChoiceDialog {
  private final ChoiceBox leftChoice;
  private final ChoiceBox rightChoice;
  private boolean leftSelected;
  private boolean rightSelected;

  public SaveChoice(boolean selectLeft, boolean selectRight, boolean showPrompt, @NotNull Context parent) {
    // Both choices are enabled and carry no disabled reason.
    this(selectLeft, true, null, selectRight, true, null, showPrompt, parent);
    if (parent == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
  }


  public SaveChoice(boolean selectLeft, boolean leftEnabled, String leftDisabledReason, boolean selectRight, boolean rightEnabled, String rightDisabledReason, boolean showPrompt, @NotNull Context parent) {
    super(showPrompt, parent);
    if (parent == null) {
      throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
    }
    this.leftChoice = createChoice("Left", selectLeft, leftEnabled, leftDisabledReason);
    this.rightChoice = createChoice("Right", selectRight, rightEnabled, rightDisabledReason);
  }


  @Override
  protected void onAccept() {
    this.leftSelected = this.leftChoice.isChecked();
    this.rightSelected = this.rightChoice.isChecked();
  }

  public boolean isLeftSelected() {
    return this.leftSelected;
  }

  public boolean isRightSelected() {
    return this.rightSelected;
  }
}
