package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Settings tab for commit suggestions, amending pushed commits and the sign-off option.
 */
public final class CommitOptionsPanel {
	private CheckBoxField addUntrackedButton;
	private CheckBoxField removeMissingButton;
	private CheckBoxField allowAmendButton;
	private CheckBoxField showSignOffButton;

	public String getName() {
		return "Commit";
	}

	public @NotNull Control createControl(final @NotNull Composite tabFolder) {
		final Composite panel = WidgetFactory.createComposite(tabFolder);
		this.addUntrackedButton = new CheckBoxField("Add untracked files", panel);
		this.removeMissingButton = new CheckBoxField("Remove missing files", panel);
		this.allowAmendButton = new CheckBoxField("Allow to amend pushed commits", panel);
		this.showSignOffButton = new CheckBoxField("Show \'Signed-off-by\' option", panel);
		final GridHelper grid = new GridHelper(panel);
		grid.leftColumnAlt();
		grid.leftSpacingWide();
		grid.stretchColumnAlt();
		// Four control rows separated by spacing rows, so the controls sit in grid rows 0, 2, 4
		// and 6.
		grid.leftColumn();
		grid.leftColumn();
		grid.leftColumn();
		grid.leftColumn();
		grid.leftColumn();
		grid.leftColumn();
		grid.leftColumn();
		grid.placeControl(LabelFactory.createLabel("Suggest to", panel), 0, 0);
		// The two suggestion boxes sit in column 2 beside the "Suggest to" label; the others span
		// all three columns.
		grid.placeControl(this.addUntrackedButton.getControl(), 0, 2, 1, 1, true, true, true, false);
		grid.placeControl(this.removeMissingButton.getControl(), 2, 2, 1, 1, true, true, true, false);
		grid.placeControl(this.allowAmendButton.getControl(), 4, 0, 1, 3, true, true, true, false);
		grid.placeControl(this.showSignOffButton.getControl(), 6, 0, 1, 3, true, true, true, false);
		return panel;
	}

	/**
	 * Mnemonics are assigned in this order, which decides which box gets a contested letter first.
	 */
	public void loadFrom(final MnemonicAssigner mnemonicAssigner) {
		this.removeMissingButton.applyTo(mnemonicAssigner);
		this.addUntrackedButton.applyTo(mnemonicAssigner);
		this.allowAmendButton.applyTo(mnemonicAssigner);
		this.showSignOffButton.applyTo(mnemonicAssigner);
	}

	public void setOptions(final CommitOptions options) {
		this.removeMissingButton.setSelected(options.isMissing());
		this.addUntrackedButton.setSelected(options.isUntracked());
		this.allowAmendButton.setSelected(options.isAmendPushedCommits());
		this.showSignOffButton.setSelected(options.isShowSignOff());
	}

	public void collectOptions(final CommitOptions options) {
		options.setMissing(this.removeMissingButton.isSelected());
		options.setUntracked(this.addUntrackedButton.isSelected());
		options.setAmendPushedCommits(this.allowAmendButton.isSelected());
		options.setShowSignOff(this.showSignOffButton.isSelected());
	}
}
