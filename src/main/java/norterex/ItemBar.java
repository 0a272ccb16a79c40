package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Sidebar listing each wizard page as a label; it follows the group's enabled pages and current
 * page through the listener.
 */
final class ItemBar extends Composite implements ValueListener<ItemGroup>
{
	private final Map labels;
	private final ItemGroup group;
	private CLabel currentLabel;

	public ItemBar(final Color color, final ItemGroup group, final Composite composite) {
		super(checkArguments(color, group, composite), 0);
		this.labels = new HashMap();
		this.group = group;
		this.setBackground(color);
		final GridHelper gridHelper = new GridHelper(this);
		gridHelper.leftColumnAlt();
		final Label heading = WidgetFactory.createTextLabel(DialogStrings.getWizardStepsText(),
							this);
		heading.setBackground(color);
		heading.setFont(Fonts.getInstance().getBoldFont());
		gridHelper.placeControl(heading, gridHelper.leftColumn(), 0);
		gridHelper.leftColumnAt(4);

		// Labels are built once from the items present now, so pages added to the group later have
		// no label.
		for (final WizardPage wizardPage : (List<WizardPage>) group.getItems()) {
			gridHelper.leftColumnAt(2);
			final CLabel label = new CLabel(this, SWT.LEFT);
			label.setBackground(color);
			label.setText(MenuItemText.escapeMnemonics(wizardPage.getTitle()));
			label.setImage(DialogIcons.getStepUnselectedIcon());
			this.labels.put(wizardPage, label);
			gridHelper.placeControl(label, gridHelper.leftColumn(), 0);
		}

		this.updateSelection();
		// Registered after the labels exist, so a notification never finds the map incomplete.
		group.addListener(this);
	}

	private static Composite checkArguments(final Color color, final ItemGroup group, final Composite composite) {
		if (color == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (group == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull " +
								"parameter must not be null");
		}
		if (composite == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter " +
								"must not be null");
		}
		return composite;
	}

	public void onValue(final ItemGroup group) {
		for (final WizardPage wizardPage : (List<WizardPage>) this.group.getItems()) {
			// Fails if the group holds a page added after this bar was built.
			Guard.require(this.labels.containsKey(wizardPage));
			final CLabel label = (CLabel) this.labels.get(wizardPage);
			final boolean itemEnabled = this.group.isItemEnabled(wizardPage);
			label.setEnabled(itemEnabled);
			// Disabled pages get a system color; enabled ones go back to the default foreground
			// via null.
			label.setForeground(itemEnabled ? null
												: label.getDisplay().getSystemColor(
																					16));
		}
		this.updateSelection();
	}

	// Moves the "selected" icon to the label of the group's current page.
	private void updateSelection() {
		final WizardPage current = this.group.getCurrent();
		final CLabel label = (CLabel) this.labels.get(current);
		// Nothing changes when the current page keeps the same label.
		if (label == this.currentLabel) {
			return;
		}
		if (this.currentLabel != null) {
			this.currentLabel.setImage(DialogIcons.getStepUnselectedIcon());
		}
		this.currentLabel = label;
		if (label != null) {
			label.setImage(DialogIcons.getStepSelectedIcon());
		}
	}
}
