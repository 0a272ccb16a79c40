package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * DiffView used by ComparePreview; it creates header labels only when the owner asks for them.
 */
class PreviewView extends DiffView {

	final ComparePreview owner;

	PreviewView(ComparePreview owner, Composite composite, boolean top, boolean bottom, boolean expanded, boolean collapsible, boolean extraSpace, final ProgressMonitor progressMonitor, DiffSettingsApplier storage) {
		super(composite, top, bottom, expanded, collapsible, extraSpace, progressMonitor, storage);
		this.owner = owner;
		initialize();
	}

	@Override
	protected Control createLeftLabel(@NotNull Composite container) {
		// Stores the label on the owner so it can be updated later; returns null when labels are
		// off.
		if (owner.showLabels) {
			owner.leftLabel = new Label(container, SWT.NONE);
			return owner.leftLabel;
		}
		return null;
	}

	@Override
	protected Control createRightLabel(@NotNull Composite container) {
		if (owner.showLabels) {
			owner.rightLabel = new Label(container, SWT.NONE);
			return owner.rightLabel;
		}
		return null;
	}
}
